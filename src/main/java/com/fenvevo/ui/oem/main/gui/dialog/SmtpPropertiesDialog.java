/*
 * Modal dialog for viewing and editing the server's SMTP settings. The constructor loads the
 * current settings through the server DAO and hands them to the view, and open shows the dialog
 * only if that succeeded. OK validates the view, writes the edited settings back only when they
 * differ from the loaded ones, then closes. open returns the settings loaded at construction, not
 * the edited values.
 */
package com.fenvevo.ui.oem.main.gui.dialog;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.exception.OscarException;
import com.fenvevo.param.server.SmtpPropertiesParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.OemDaoManager;
import com.fenvevo.ui.oem.dao.OscarServerDao;
import com.fenvevo.ui.oem.uitl.gui.OemDialog;
import com.fenvevo.util.gui.framework.ButtonAction;
import com.fenvevo.util.gui.framework.OscarOptionPane;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class SmtpPropertiesDialog extends OemDialog
{
	/**
	 * Created by the field initializer, which runs before the constructor body, so the view exists
	 * when setData is called.
	 */
	private SmtpPropertiesView view = new SmtpPropertiesView(this);
	private OscarServerDao serverDao = OemDaoManager.getDao(OscarServerDao.class);
	private SmtpPropertiesParam smtp;
	/**
	 * Set only after both the query and setData succeed. On failure the error is logged and shown,
	 * and open returns smtp without showing anything; smtp is null when the query itself failed.
	 */
	private boolean initSuccessed = false;

	public SmtpPropertiesDialog(JFrame frame)
	{
		this(frame, true);
	}

	public SmtpPropertiesDialog(JFrame frame, boolean modal)
	{
		super(frame);
		this.setModal(modal);
		this.setTitle(UniverLanguage.getString("ui.StmpPropertiesDialog.title"));
		this.setResizable(false);
		try
		{
			smtp = serverDao.querySmtp(frame);
			view.setData(smtp);
			initSuccessed = true;
		} catch (OscarException e)
		{
			OemApplication.getLog(getClass()).error(e.getMessage(), e);
			OscarOptionPane.showErrorDialog(frame, e);
		}
	}

	@Override
	protected void initButtonActions()
	{
		this.addFunctionButton(new ButtonAction("ok")
		{
			public void actionPerformed(ActionEvent e)
			{
				okMethod();
			}
		});
		this.addFunctionButton(new ButtonAction("cancel")
		{
			public void actionPerformed(ActionEvent e)
			{
				cancelMethod();
			}
		});
	}

	public void okMethod()
	{
		try
		{
			if (view.checkout())
			{
				SmtpPropertiesParam p = view.getData();
				// Writes only on change: loaded null and edited non-null writes; both null skips;
				// loaded non-null writes unless equals says the two match.
				if ((smtp == null && p != null) || (smtp != null && !smtp.equals(p)))
				{
					serverDao.updateSmtp(this, p);
				}
				// Disposes only after a passing check. A validation error shows its message, and
				// any other failure is logged and shown; either way the dialog stays open.
				this.dispose();
			}
		} catch (InvalidDataException e)
		{
			OscarOptionPane.showMessageDialog(this, e.getMessage());
		} catch (OscarException e)
		{
			OemApplication.getLog(getClass()).error(e.getMessage(), e);
			OscarOptionPane.showErrorDialog(this, e);
		}
	}

	public void cancelMethod()
	{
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
	public SmtpPropertiesParam open()
	{
		if (initSuccessed)
		{
			Window owner = this.getOwner();
			Dimension dialogSize = this.getPreferredSize();
			Dimension ownerSize = owner.getSize();
			Point ownerLocation = owner.getLocation();

			this.setLocation((ownerSize.width - dialogSize.width) / 2 + ownerLocation.x, (ownerSize.height - dialogSize.height) / 2 + ownerLocation.y);

			this.validate();
			this.pack();
			this.setVisible(true);
		}
		// Returns the object loaded in the constructor, even after okMethod saved different
		// settings.
		return smtp;
	}
}
