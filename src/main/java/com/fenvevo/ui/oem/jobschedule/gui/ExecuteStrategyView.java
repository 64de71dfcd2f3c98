/*
 * Builds the strategy page's content once in the constructor, sets the application font on it and
 * fills the panel with it. Validation, reading and loading of the ExecuteStrategy then pass
 * straight to that same page instance.
 */
package com.fenvevo.ui.oem.jobschedule.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.ExecuteStrategy;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.exception.OscarException;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.dbmsstats.gui.StrategyPage;
import com.fenvevo.util.gui.framework.OscarDialog;
import com.fenvevo.util.gui.framework.OscarView;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * 计划的执行策略设置面板。控件、校验和数据转换与统计信息收集向导的执行策略页
 * （{@link StrategyPage}）相同，这里把那一页的内容放入对话框中使用。
 */
@SuppressWarnings("serial")
public class ExecuteStrategyView extends JPanel implements OscarView<ExecuteStrategy, ExecuteStrategy> {

    private StrategyPage strategyPage;

    public ExecuteStrategyView(OscarDialog ownerDialog) {
        // The page heading comes from the language resource for the strategy separator.
        strategyPage = new StrategyPage(UniverLanguage.getString("ui.SchedulePlanView.strategySeparator"), "");
        JPanel content = strategyPage.createContentPanel();
        // Applied after the content exists, so every child control built by the page gets the
        // default font.
        OemApplication.setComponentDefaultFontAll(content);
        setLayout(new BorderLayout());
        add(content, BorderLayout.CENTER);
    }

    /**
     * The page shows its own warning for an invalid entry and answers false.
     */
    public boolean checkout() throws InvalidDataException {
        return strategyPage.checkout();
    }

    public ExecuteStrategy getData() throws OscarException {
        // Gives back whatever the page builds from its current controls.
        return strategyPage.getData();
    }

    public void setData(ExecuteStrategy executeStrategy) {
        // Fills the page's controls from the given strategy.
        strategyPage.setData(executeStrategy);
    }
}
