/*
 * Content panel for the scheme-name dialog: two grouped radio buttons and a combo box that is
 * enabled only in multi-instance mode. The first switch to multi-instance while the combo is empty
 * fills it from the owning dialog's scheme list. The combo is made editable only if it was empty
 * at the click, so a name can be typed when no schemes exist. checkout validates the combo text,
 * and getData maps the choice to a string for the dialog.
 */
package com.fenvevo.ui.oem.main.gui.dialog;

import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.exception.OscarException;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.util.gui.framework.OscarView;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class InputHASchemeNameView extends JPanel implements OscarView<Integer, String>
{

	private static final long serialVersionUID = 7000164056225687129L;

	private InputHASchemeNameDialog ownerDialog;

	private JRadioButton multiRadio;

	private JRadioButton singleRadio;

	private JComboBox schemeNamesCBox;

	/**
	 * Any failure while building the GUI is printed, and the panel is left partly built rather
	 * than the constructor failing.
	 */
	public InputHASchemeNameView(InputHASchemeNameDialog ownerDialog)
	{
		this.ownerDialog = ownerDialog;
		try
		{

			initGUI();
			OemApplication.setComponentDefaultFontAll(this);
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	private void initGUI()
	{
		// The grid has four rows, but only three components are added, so the last row stays
		// blank.
		this.setLayout(new GridLayout(4, 1));
		final ButtonGroup bg = new ButtonGroup();

		singleRadio = new JRadioButton("\u5355\u5b9e\u4f8b", true);
		multiRadio = new JRadioButton("\u591a\u5b9e\u4f8b", false);

		bg.add(singleRadio);
		bg.add(multiRadio);

		final RadioAction ra = new RadioAction();

		singleRadio.addActionListener(ra);
		multiRadio.addActionListener(ra);

		final JPanel panel2 = new JPanel(new FlowLayout());
		final JLabel prefixLabel2 = new JLabel("\u9ad8\u53ef\u7528\u65b9\u6848\u540d:");
		schemeNamesCBox = new JComboBox();
		schemeNamesCBox.setMinimumSize(new Dimension(200, 25));
		schemeNamesCBox.setPreferredSize(new Dimension(200, 25));
		// Starts disabled because single-instance is preselected.
		schemeNamesCBox.setEnabled(false);
		panel2.add(prefixLabel2);
		panel2.add(schemeNamesCBox);

		add(singleRadio);
		add(multiRadio);
		add(panel2);

	}

	private void initData()
	{
		final List<String> list = ownerDialog.getSchemes();
		if (list != null)
		{
			for (final String name : list)
			{
				schemeNamesCBox.addItem(name);
			}
		}
	}

	@Override
	public String getData() throws OscarException
	{

		final Object obj = schemeNamesCBox.getSelectedItem();
		// Single mode yields the empty string whatever the combo holds. In multi mode a null
		// selection also yields the empty string, though checkout rejects that case first on the
		// dialog's OK path.
		return singleRadio.isSelected() ? "" : (obj == null) ? "" : obj.toString();

	}

	@Override
	public void setData(Integer t) throws OscarException
	{

	}

	@Override
	public boolean checkout() throws InvalidDataException
	{
		if (singleRadio.isSelected())
		{
			return true;
		}

		final Object selected = schemeNamesCBox.getSelectedItem();
		final String schemeName = selected == null ? null : selected.toString();

		// Null or whitespace-only names are rejected, and focus moves back to the combo before
		// throwing so the dialog's message points at it.
		if (schemeName == null || schemeName.trim().length() <= 0)
		{
			schemeNamesCBox.requestFocusInWindow();
			throw new InvalidDataException("\u9ad8\u53ef\u7528\u65b9\u6848\u540d\u4e0d\u80fd\u4e3a\u7a7a");
		}
		else if (schemeName.trim().split(" ").length >= 2)
		{
			// Names with an inner space fail: "a b" trims and splits into two parts, while " ab "
			// trims to one part and passes.
			schemeNamesCBox.requestFocusInWindow();
			throw new InvalidDataException("\u9ad8\u53ef\u7528\u65b9\u6848\u540d\u4e0d\u5408\u6cd5");
		}
		else
		{
			return true;
		}

	}

	class RadioAction implements ActionListener
	{

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Only the multi radio enables the combo, so clicking the single radio disables it
			// again.
			final boolean val = e.getSource() == multiRadio;
			final boolean schemeNul = schemeNamesCBox.getItemCount() == 0;

			schemeNamesCBox.setEnabled(val);
			schemeNamesCBox.setEditable(schemeNul);

			// Items are loaded once: later clicks find items and skip loading, so the list is not
			// added twice. If the list was null, each click tries again.
			if (val && schemeNul)
			{
				initData();
			}
		}

	}

}
