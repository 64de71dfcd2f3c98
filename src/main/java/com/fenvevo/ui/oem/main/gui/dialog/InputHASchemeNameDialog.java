/*
 * Modal dialog that asks the user to pick single-instance mode, or multi-instance mode with a
 * scheme name, and keeps the answer for the caller to read afterwards. The OK button asks the view
 * to validate, copies the view's string into result and disposes the dialog. Cancel and window
 * close set result to null. The view fetches scheme names lazily through getSchemes, which reads
 * them from the bridge and caches them. Because the dialog is modal by default, open blocks until
 * it is disposed.
 */
package com.fenvevo.ui.oem.main.gui.dialog;

import com.fenvevo.exception.OscarException;
import com.fenvevo.ui.oem.uitl.gui.OemDialog;
import com.fenvevo.util.gui.framework.ButtonAction;
import com.fenvevo.util.gui.framework.OscarOptionPane;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class InputHASchemeNameDialog extends OemDialog
{

	private static final long serialVersionUID = -3435209492518850334L;

	private final InputHASchemeNameView view;

	/**
	 * Null after cancel or close; otherwise whatever the view's getData returned, which is the
	 * empty string in single-instance mode.
	 */
	private String result;

	private List<String> schemes;

	private IDialogHaConfigSwitcher bridge;

	public String getResult()
	{
		return result;
	}

	/**
	 * This constructor always makes the dialog modal and fixed-size. Without a bridge, getSchemes
	 * can only return the cache, which starts as null.
	 */
	public InputHASchemeNameDialog(JFrame frame, IDialogHaConfigSwitcher bridge)
	{
		this(frame, true);
		this.setResizable(false);
		this.bridge = bridge;
	}

	public InputHASchemeNameDialog(JFrame frame, boolean modal)
	{
		super(frame);
		this.setModal(modal);
		this.setTitle("\u9009\u9879");
		view = new InputHASchemeNameView(this);
	}

	@Override
	protected void initButtonActions()
	{
		this.addFunctionButton(new ButtonAction("ok")
		{
			public void actionPerformed(ActionEvent event)
			{
				okMethod();
			}
		});
		this.addFunctionButton(new ButtonAction("cancel")
		{
			public void actionPerformed(ActionEvent event)
			{
				cancelMethod();
			}
		});
	}

	public void okMethod()
	{
		try
		{
			// checkout either returns true or throws; a thrown message is shown in a message box
			// and the dialog stays open.
			if (view.checkout())
			{
				result = view.getData();
			}
			this.dispose();
		} catch (OscarException e)
		{
			OscarOptionPane.showMessageDialog(this, e.getMessage());
		}
	}

	public void cancelMethod()
	{
		result = null;
		this.dispose();
	}

	public boolean canClosed()
	{
		return true;
	}

	public JComponent createContentPane()
	{
		return view;
	}

	@Override
	public boolean hasSeparator()
	{
		return true;
	}

	public void onClosed()
	{
		cancelMethod();
	}

	@Override
	public Boolean open()
	{

		final Window owner = getOwner();
		final Dimension dialogSize = this.getPreferredSize();
		final Dimension ownerSize = owner.getSize();
		final Point ownerLocation = owner.getLocation();

		// Centres on the owner using the preferred size from before pack: an 800x600 owner at
		// (100,50) with a 300x200 dialog gives (350,250).
		this.setLocation((ownerSize.width - dialogSize.width) / 2 + ownerLocation.x,
		        (ownerSize.height - dialogSize.height) / 2 + ownerLocation.y);

		this.validate();
		this.pack();
		this.setVisible(true);
		// The return value is always true; callers read getResult for the answer.
		return true;
	}

	public List<String> getSchemes()
	{
		// The bridge is asked again on every call while the cache is null or empty. A failed fetch
		// is printed and leaves null, so the view adds no items.
		if ((schemes == null || schemes.size() == 0) && bridge != null)
		{
			try
			{
				schemes = bridge.getHaConfigList();
			} catch (OscarException e)
			{
				e.printStackTrace();
				schemes = null;
			}
		}
		return schemes;
	}

}
