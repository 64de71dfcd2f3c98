/*
 * Base wizard page for parameter steps, with Back and Finish button events and a content panel
 * taken from createContentPanel in the default font. Here createContentPanel, validateParameters
 * and getParameters return null, false and null, and level changes sent by ObjectPage through
 * validateApplicationLevel are ignored.
 */
package com.fenvevo.ui.oem.logicalbackup.gui;

import com.jidesoft.wizard.AbstractWizardPage;
import com.fenvevo.ui.oem.OemApplication;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * 参数页面基类
 *
 */
public class ParamBasePage extends AbstractWizardPage implements Watcher, ILogicalBackupPage {

	public ParamBasePage(String name, String description) {
		super(name, description, null);
	}

	@Override
	public JComponent createWizardContent() {
		JPanel contentPanel = createContentPanel();
		contentPanel.setBorder(getContentThinBorder());
		OemApplication.setComponentDefaultFontAll(contentPanel);
		return contentPanel;
	}

	@Override
	public void setupWizardButtons() {
		fireButtonEvent(3301, "BACK");
		fireButtonEvent(3300, "FINISH");
	}

	public JPanel createContentPanel() {
		return null;
	}

	@Override
	public boolean validateParameters() {
		return false;
	}

	@Override
	public String getParameters() {
		return null;
	}

	@Override
	public void validateApplicationLevel(String label) {
	}

	/**
	 * 控制Component组件组的启用/禁用
	 * 
	 * @param comps 要控制的Component组件组
	 */
	protected void setComponentEnable(Component[] comps, boolean enable) {
		// Null entries are skipped, but the array itself must not be null.
		for (Component comp : comps) {
			if (null != comp) {
				comp.setEnabled(enable);
			}
		}
	}
}
