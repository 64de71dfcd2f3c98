/*
 * Builds the database-wide step of a statistics wizard and turns its inputs into one EXEC
 * DBMS_UTILITY.ANALYZE_DATABASE call. The page offers a method combo and a free-text options area,
 * and getSqlScript reads both after createContentPanel has built them. updateEstimateState and
 * updateButtonState enable or disable the estimate row and percent controls according to the
 * selected method. The script itself always passes 0 for both estimate values.
 */
package com.fenvevo.ui.oem.dbmsstats.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.util.gui.framework.list.ListItem;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * SQL语句向导：数据库页面
 */
public class DatabasePage extends GatherPage {

    private JLabel methodLbl;

    private JComboBox methodCbo;

    // 统计方式
    private ListItem computeItem;
    /**
     * Options shown in methodCbo; each ListItem pairs a display label with the value written into
     * the script.
     */
    private ListItem[] methodItems;

    private JRadioButton estimateRowsRad;

    private JTextField estimateRowsTxt;

    private JRadioButton estimatePercentRad;

    private JTextField estimatePercentTxt;

    private JLabel methodOptLbl;

    private JLabel methodOptNoteLbl;

    /**
     * Its text is trimmed and quote-escaped into the fourth argument of the generated call.
     */
    private JTextArea methodOptTxa;

    /**
     * @param title       标题
     * @param description 描述
     */
    public DatabasePage(String title, String description) {
        super(title, description);
    }

    /**
     * 页面内容
     *
     * @return
     */
    @Override
    public JPanel createContentPanel() {
        // 统计方式选项
        computeItem = new ListItem<String>(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.databasePage.computeItem"), "COMPUTE");

        // COMPUTE is the only option, so the ESTIMATE branch of updateEstimateState is reached
        // only if items are added here.
        methodItems = new ListItem[]{computeItem};

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new GridBagLayout());
        JLabel label = null;
        // 统计方式
        methodLbl = new JLabel(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.databasePage.method") + "：");
        GridBagConstraints cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.WEST;
        cons.gridx = 0;
        cons.gridy = 0;
        cons.insets = new Insets(5, 0, 5, 5);
        contentPanel.add(methodLbl, cons);

        methodCbo = new JComboBox(methodItems);
        methodCbo.setMaximumSize(methodCbo.getPreferredSize());
        methodCbo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent ie) {
                // Only SELECTED events count, so the paired DESELECTED event for the old item does
                // not run the update a second time.
                if (ie.getStateChange() == ItemEvent.SELECTED) {
                    // 当统计方式改变时, 预计统计的选择状态也将改变
                    updateEstimateState();
                }
            }
        });
        cons = new GridBagConstraints();
        // Spanning two columns with weightx 1 gives the combo's columns the spare width.
        cons.gridwidth = 2;
        cons.weightx = 1.0D;
        cons.anchor = GridBagConstraints.WEST;
        cons.gridx = 1;
        cons.gridy = 0;
        cons.insets = new Insets(5, 5, 5, 5);
        contentPanel.add(methodCbo, cons);

        // 方案选项
        methodOptLbl = new JLabel(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.databasePage.methodOpt") + "：");
        cons = new GridBagConstraints();
        cons.anchor = GridBagConstraints.WEST;
        cons.gridx = 0;
        // Rows 1 and 2 hold nothing, and GridBagLayout gives empty rows no height, so the options
        // sit directly under the method row.
        cons.gridy = 3;
        cons.insets = new Insets(5, 0, 5, 5);
        contentPanel.add(methodOptLbl, cons);

        // Three rows by thirty columns with line wrap, inside a scroll pane so longer text scrolls
        // instead of growing the page.
        methodOptTxa = new JTextArea(3, 30);
        methodOptTxa.setText("");
        methodOptTxa.setMaximumSize(methodOptTxa.getPreferredSize());
        methodOptTxa.setLineWrap(true);
        cons = new GridBagConstraints();
        cons.weightx = 1.0D;
        cons.gridwidth = 3;
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.gridx = 1;
        cons.gridy = 3;
        cons.insets = new Insets(5, 5, 5, 15);
        contentPanel.add(new JScrollPane(methodOptTxa), cons);

        // 方案注
        methodOptNoteLbl = new JLabel(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.databasePage.methodOptNote") + "： FOR TABLE");
        cons = new GridBagConstraints();
        cons.gridwidth = 3;
        cons.insets = new Insets(5, 5, 5, 15);
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.gridx = 1;
        cons.gridy = 4;
        contentPanel.add(methodOptNoteLbl, cons);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(contentPanel);
        return panel;
    }

    /**
     * 统计方式改变时, 预计统计的选择状态也将改变
     */
    private void updateEstimateState() {
        // 如果当前选择的统计方式不是预计统计，则预计统计面板中的所有组件状态都设置为不可用
        if (!"ESTIMATE".equals(((ListItem) methodCbo.getSelectedItem()).getValue().toString())) {
            estimateRowsRad.setEnabled(false);
            estimateRowsTxt.setEnabled(false);
            estimatePercentRad.setEnabled(false);
            estimatePercentTxt.setEnabled(false);
        } else {
            // The text fields are left to updateButtonState, which enables only the one whose
            // radio button is selected.
            estimateRowsRad.setEnabled(true);
            estimatePercentRad.setEnabled(true);
            updateButtonState();
        }
    }

    /**
     * 通过一单选按钮, 恢复其它单选按钮
     */
    private void updateButtonState() {
        // Enabling one field disables and clears the other, so only one estimate value is kept;
        // with neither radio selected, nothing changes.
        if (estimateRowsRad.isSelected()) {
            estimateRowsTxt.setEnabled(true);
            estimatePercentTxt.setEnabled(false);
            estimatePercentTxt.setText("");
        } else if (estimatePercentRad.isSelected()) {
            estimatePercentTxt.setEnabled(true);
            estimateRowsTxt.setEnabled(false);
            estimateRowsTxt.setText("");
        }
    }

    @Override
    public boolean checkParameter() {
        // Always true, because the page has no input that is rejected.
        return true;
    }

    /**
     * 生成SQL脚本
     */
    @Override
    public String getSqlScript() {
        // Builds one statement ending in a newline; for example, method COMPUTE with the options
        // FOR TABLE gives EXEC DBMS_UTILITY.ANALYZE_DATABASE('COMPUTE',0,0,'FOR TABLE');
        String schema = "";
        // The row count and percent are passed as 0; no estimate input is read into the script.
        String estimateRow = "0";
        String estimatePercent = "0";
        String partName = "";
        // 以下进行脚本的拼写
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("EXEC DBMS_UTILITY.ANALYZE_DATABASE(");
        //统计方式
        String method = ((ListItem) methodCbo.getSelectedItem()).getValue().toString();
        strBuf.append("'" + method + "'");
        strBuf.append(",");
        //行数
        strBuf.append(estimateRow);
        strBuf.append(",");
        //百分比
        strBuf.append(estimatePercent);
        strBuf.append(",");
        //方案选项，单引号转义后放入字符串字面量
        String methodOpt = methodOptTxa.getText().trim();
        // For example, the input a'b becomes 'a''b'.
        strBuf.append("'" + methodOpt.replace("'", "''") + "'");
        strBuf.append(");");
        strBuf.append("\n");
        return strBuf.toString();
    }

}
