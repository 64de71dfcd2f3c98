/*
 * Base wizard page: it wraps the panel from createContentPanel in a thin border with the
 * application's default font, and sets the wizard's back and finish buttons. Subclasses override
 * createContentPanel, checkParameter and getSqlScript, whose defaults return null, false and null.
 */
package com.fenvevo.ui.oem.dbmsstats.gui;

import com.jidesoft.wizard.AbstractWizardPage;
import com.fenvevo.ui.oem.OemApplication;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * 向导采集页面
 */
public class GatherPage extends AbstractWizardPage implements IGatherPage {

    public GatherPage(String title, String description) {
        super(title, description, null);
    }

    /**
     * 设置页面视图
     */
    @Override
    public JComponent createWizardContent() {
        // Subclasses must override createContentPanel, because setBorder is called on its result.
        JPanel panelContent = createContentPanel();
        panelContent.setBorder(getContentThinBorder());
        OemApplication.setComponentDefaultFontAll(panelContent);
        return panelContent;
    }

    @Override
    public void setupWizardButtons() {
        fireButtonEvent(3301, "BACK");
        fireButtonEvent(3300, "FINISH");
    }

    /**
     * 创建面板内容
     *
     * @return
     */
    public JPanel createContentPanel() {
        return null;
    }

    /**
     * 校验参数的合法性
     *
     * @return 合法性
     */
    public boolean checkParameter() {
        return false;
    }

    /**
     * 拼装SQL脚本
     *
     * @return
     */
    public String getSqlScript() {
        return null;
    }

}
