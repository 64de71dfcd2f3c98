/*
 * Wizard page that collects the plan name, description, an enabled flag and a note receiver before
 * the gathering plan is submitted. createContentPanel builds a three-row grid of labels and text
 * fields, checkParameter requires only a non-blank name, and the getters return the trimmed field
 * values for the caller to read after the user moves on.
 */
package com.fenvevo.ui.oem.dbmsstats.gui;

import com.fenvevo.anywhere.UniverLanguage;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 收集计划提交前的设置向导
 */
public class PlanPage extends GatherPage {
	private JLabel planNameLbl;  //计划名称
	private JTextField planNameTxt; 
	private JLabel descriptionLbl; //说明
	private JTextField descriptionTxt;
	private JCheckBox enableCheckBox;  //是否有效
	private JLabel noteReceiverLabel;
	private JTextField noteReceiverTf;

	public PlanPage(String title, String description) {
		super(title, description);
	}

	@Override
	public void setupWizardButtons() {
		// BACK and FINISH share one event code and NEXT gets another.
		fireButtonEvent(3301, "BACK");
		fireButtonEvent(3300, "NEXT");
		fireButtonEvent(3301, "FINISH");
	}

	@Override
	public JPanel createContentPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		JPanel ret = null;
		
        GridBagConstraints gridBagConstraints_1;
        // Row 0 holds the name label, the name field across columns 1 and 2, and the enabled check
        // box in column 3; rows 1 and 2 hold a label and a field spanning columns 1 to 3.
        planNameLbl = new JLabel(UniverLanguage.getString("ui.SchedulePlanView.nameLabel") + "：");
        gridBagConstraints_1 = new GridBagConstraints();
        gridBagConstraints_1.anchor = GridBagConstraints.WEST;
        gridBagConstraints_1.gridx = 0;
        gridBagConstraints_1.gridy = 0;
        gridBagConstraints_1.insets = new Insets(5, 10, 5, 5);
        panel.add(planNameLbl, gridBagConstraints_1);

        planNameTxt = new JTextField(20);
        planNameTxt.setMaximumSize(planNameTxt.getPreferredSize());
        gridBagConstraints_1 = new GridBagConstraints();
        gridBagConstraints_1.gridwidth = 2;
		gridBagConstraints_1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_1.weightx = 1;
        gridBagConstraints_1.anchor = GridBagConstraints.WEST;
        gridBagConstraints_1.gridx = 1;
        gridBagConstraints_1.gridy = 0;
        gridBagConstraints_1.insets = new Insets(5,5,5,5);
        panel.add(planNameTxt, gridBagConstraints_1);
        
        enableCheckBox = new JCheckBox();
        enableCheckBox.setText(UniverLanguage.getString("ui.SchedulePlanView.enableCheckBox"));
        // Plans start enabled unless the user clears the box.
        enableCheckBox.setSelected(true);
        gridBagConstraints_1 = new GridBagConstraints();
        gridBagConstraints_1.anchor = GridBagConstraints.WEST;
        gridBagConstraints_1.gridx = 3;
        gridBagConstraints_1.gridy = 0;
        gridBagConstraints_1.insets = new Insets(5, 5, 5, 15);
        panel.add(enableCheckBox, gridBagConstraints_1);
        
        descriptionLbl = new JLabel(UniverLanguage.getString("ui.SchedulePlanView.descLabel") + "：");
        gridBagConstraints_1 = new GridBagConstraints();
        gridBagConstraints_1.anchor = GridBagConstraints.WEST;
        gridBagConstraints_1.gridx = 0;
        gridBagConstraints_1.gridy = 1;
        gridBagConstraints_1.insets = new Insets(5, 10, 5, 5);
        panel.add(descriptionLbl, gridBagConstraints_1);

        descriptionTxt = new JTextField(20);
        descriptionTxt.setMaximumSize(descriptionTxt.getPreferredSize());
			        
        gridBagConstraints_1 = new GridBagConstraints();
        gridBagConstraints_1.weightx = 1;
        gridBagConstraints_1.gridwidth=3;
        gridBagConstraints_1.anchor = GridBagConstraints.WEST;
        gridBagConstraints_1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_1.gridx = 1;
        gridBagConstraints_1.gridy = 1;
        gridBagConstraints_1.insets = new Insets(5,5,5,15);
        panel.add(descriptionTxt, gridBagConstraints_1);
        
        noteReceiverLabel = new JLabel(UniverLanguage.getString("ui.SchedulePlanView.noteToLabel.text") + "：");
        GridBagConstraints gbc_noteReceiverLabel = new GridBagConstraints();
        // This label anchors EAST while the other two labels anchor WEST, so it sits right-aligned
        // in column 0.
        gbc_noteReceiverLabel.anchor = GridBagConstraints.EAST;
        gbc_noteReceiverLabel.insets = new Insets(5, 10, 5, 5);
        gbc_noteReceiverLabel.gridx = 0;
        gbc_noteReceiverLabel.gridy = 2;
        panel.add(noteReceiverLabel, gbc_noteReceiverLabel);
        
        noteReceiverTf = new JTextField();
        noteReceiverTf.setPreferredSize(new Dimension(0, 25));
        noteReceiverTf.setMinimumSize(new Dimension(0, 25));
        noteReceiverTf.setColumns(10);
        GridBagConstraints gbc_noteReceiverTf = new GridBagConstraints();
        gbc_noteReceiverTf.gridwidth = 3;
		gbc_noteReceiverTf.insets = new Insets(5, 5, 5, 15);
		gbc_noteReceiverTf.fill = GridBagConstraints.HORIZONTAL;
		gbc_noteReceiverTf.gridx = 1;
		gbc_noteReceiverTf.gridy = 2;
		panel.add(noteReceiverTf, gbc_noteReceiverTf);
       
        // Wrapping the grid in a left-aligned FlowLayout keeps it at its preferred size at the top
        // left instead of stretching with the page.
        ret = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ret.add(panel);
        return ret;
	}

	/**
	 * 检查有关参数
	 */
	@Override
	public boolean checkParameter()
	{
		String tipText = "";
		// Trimming first means a name of only spaces counts as empty; description and note
		// receiver may be left blank.
		if("".equals(planNameTxt.getText().trim())){
			tipText = UniverLanguage.getString("ui.SchedulePlanView.message.inputName");
		}
		
		if(!"".equals(tipText)){
			JOptionPane.showMessageDialog(this, tipText, UniverLanguage.getString("ui.SchedulePlanView.tipSeparator.title"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
	
	/**
	 * 获取计划名称
	 */
	public String getPlanName() {
		// Trimmed, so this matches the value checkParameter tested.
		return planNameTxt.getText().trim();
	}
	
	/**
	 * 获取说明
	 */
	public String getDescription() {
		return descriptionTxt.getText().trim();
	}
	
	/**
	 * 计划是否有效
	 */
	public boolean isEnableCheck() {
		// Returns the check box state; true by default.
		if(enableCheckBox.isSelected())
			return true;
		return false;
	}


	public String getNoteReceiver() {
		// Trimmed; empty when no receiver was entered.
		return noteReceiverTf.getText().trim();
	}
}
