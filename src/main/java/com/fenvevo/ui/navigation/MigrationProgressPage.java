/*
 * A Swing panel that runs the migration wizard. It has a title strip at the top, a split pane
 * whose content area is swapped for each step, and an empty status panel at the bottom. One shared
 * instance is handed out by getMigProgress. showPageByNum builds or reuses the page for a step
 * number, then sets the matching navigation bar image and the title and instruction text.
 * cancelAction saves the project to disk, and the further the user got through the steps, the more
 * it writes. exit closes the connections held by the PageController and detaches the panel. The
 * panel also listens for window events and asks for confirmation before the window closes.
 */
package com.fenvevo.ui.navigation;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.reverse.project.DataObjectManager;
import com.fenvevo.reverse.project.ProjectManager;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.main.MigMainFrame;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.ui.navigation.framework.MigrationSplitPane;
import com.fenvevo.ui.navigation.framework.NavigationPage;
import com.fenvevo.ui.navigation.framework.TablePopupMenuMngr;
import com.fenvevo.ui.navigation.framework.TitlePage;
import com.fenvevo.ui.navigation.page.ColumnConvertPage;
import com.fenvevo.ui.navigation.page.CreateProjectPage;
import com.fenvevo.ui.navigation.page.DataObjectSelPage;
import com.fenvevo.ui.navigation.page.DataTypeMappingPage;
import com.fenvevo.ui.navigation.page.DatabaseDestPage;
import com.fenvevo.ui.navigation.page.DatabaseSourcePage;
import com.fenvevo.ui.navigation.page.MigrationExecPage;
import com.fenvevo.ui.navigation.page.MigrationPreviewPage;
import com.fenvevo.ui.navigation.page.OtherObjectSelPage;
import com.fenvevo.ui.navigation.page.PreferencesPage;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.typeMap.Xdb2OscarMapUtil;
import com.ximpleware.EOFException;
import com.ximpleware.EncodingException;
import com.ximpleware.EntityException;
import com.ximpleware.IndexReadException;
import com.ximpleware.ModifyException;
import com.ximpleware.NavException;
import com.ximpleware.ParseException;
import com.ximpleware.TranscodeException;
import com.ximpleware.XPathEvalException;
import com.ximpleware.XPathParseException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * Of the WindowListener callbacks, only windowClosing does anything; the other six are empty.
 */
public class MigrationProgressPage extends JPanel implements WindowListener {
    private static final long serialVersionUID = 1L;
    private TitlePage titlePage;
    private MigrationSplitPane migrationSplitPane;
    private JPanel statusPanel;
    private CreateProjectPage createProjectPage;
    private DatabaseSourcePage databaseSourcePage;

    private DatabaseDestPage databaseDestPage;
    /**
     * Created lazily by showPageByNum and, like tablePopupMenuMngr, exposed as a public field
     * rather than through an accessor.
     */
    public PreferencesPage preferencesPage;
    private DataTypeMappingPage dataTypeMappingPage;
    private DataObjectSelPage dataObjectSelPage;
    private ColumnConvertPage columnConvertPage;
    private OtherObjectSelPage otherObjectSelPage;
    private MigrationPreviewPage migrationPreviewPage;
    private MigrationExecPage migrationExecPage;
    private NavigationPage navigationPage;
    private PageController pageController;
    public TablePopupMenuMngr tablePopupMenuMngr;


    /**
     * The shared instance. getMigProgress creates it on first use and exit sets it back to null,
     * so the next getMigProgress call builds a fresh panel with new pages and a new controller.
     */
    private static MigrationProgressPage mpp = null;
    /**
     * Monitor used by getMigProgress so that concurrent first calls create only one panel.
     */
    private static final Object lock = new Object() {
    };


    /**
     * 程序主窗体
     */
    public MigMainFrame mainFrame;

    /**
     * Create the panel.
     */
    private MigrationProgressPage(MigMainFrame mainFrame) {
        // The popup manager and the page controller are set before initUI runs. The first page,
        // CreateProjectPage, is constructed inside initUI with this panel, so both already exist
        // by then.
        this.mainFrame = mainFrame;
        tablePopupMenuMngr = new TablePopupMenuMngr();
        setPageController(new PageController());
        initUI();
    }

    /**
     * The mainFrame argument is used only when the instance is first created. Later calls ignore
     * it and return the existing panel until exit clears it.
     */
    public static MigrationProgressPage getMigProgress(MigMainFrame mainFrame) {
        synchronized (lock) {
            if (mpp == null) {
                mpp = new MigrationProgressPage(mainFrame);
            }
        }
        return mpp;
    }

    private void initUI() {
        this.setLayout(new BorderLayout());
        // Parent layout managers read the preferred size of 830 by 700. The explicit 700 by 670
        // size only holds until the panel is next laid out.
        this.setPreferredSize(new Dimension(830, 700));
        this.setSize(new Dimension(700, 670));
        titlePage = new TitlePage(this, UniverLanguage.getString("ui.CreateProjectPage.title"),
                UniverLanguage.getString("ui.CreateProjectPage.instruction"));

        createProjectPage = new CreateProjectPage(this);
        // The wizard opens on the first step, so bar image 1 is shown. showPageByNum later swaps
        // the image as the step changes.
        navigationPage = new NavigationPage(
                new ImageIcon(ClassLoader.getSystemResource("images/migration_bar_1.png")));
        this.migrationSplitPane = new MigrationSplitPane(createProjectPage, navigationPage);
        // showUI must run after the title, split pane and pages exist, because it adds them to the
        // layout.
        showUI();
    }

    private void reInitUI() {
        // Both components re-read their current content and text. showPageByNum calls this after
        // every step change.
        migrationSplitPane.reInitUI();
        titlePage.reInitUI();
    }

    private void showUI() {
        // The status panel is created empty and only reserves the south region of the layout.
        statusPanel = new JPanel();

        migrationSplitPane.setBorder(BorderFactory.createEtchedBorder());
        add(titlePage, BorderLayout.NORTH);
        add(migrationSplitPane, BorderLayout.CENTER);
        add(statusPanel, BorderLayout.SOUTH);
    }

    /**
     * 迁移页执行业务的主要执行类
     */
    public PageController getPageController() {
        return pageController;
    }

    /**
     * 迁移页执行业务的主要执行类
     */
    public void setPageController(PageController pageController) {
        this.pageController = pageController;
    }

    /**
     * 根据页面编号绘制相应页面
     *
     * @param num
     */
    public void showPageByNum(int num, boolean hasChanged) {
        // Every branch follows the same pattern. First it decides whether to build a new page:
        // when none exists yet, or when hasChanged asks for fresh data, though the rules differ
        // per step. Then it sets navigation image migration_bar_N, where N is the step's position,
        // places the page in the split pane and updates the title. The last line refreshes
        // everything, unless a branch returned early.
        if (num == MigrationConstants.CREATEOROPEN_PROJECT_PAGE) {
            // Returning to the project step without a change throws away the three selection
            // pages. The next visit to each of them builds it again from the controller.
            if (hasChanged == false) {
                dataObjectSelPage = null;
                columnConvertPage = null;
                otherObjectSelPage = null;
            }
            if (createProjectPage == null) {
                createProjectPage = new CreateProjectPage(this);
            }
            if (navigationPage == null) {
                navigationPage = new NavigationPage(
                        new ImageIcon(ClassLoader.getSystemResource("images/migration_bar_1.png")));
            }
            // The image is set on every visit, so a navigation page created just above still shows
            // the image for this step, even if it was built with a different one.
            navigationPage
                    .setNavigationImage(new ImageIcon(ClassLoader.getSystemResource("images/migration_bar_1.png")));
            migrationSplitPane.setContentViewPane(createProjectPage);
            if (titlePage != null) {
                titlePage.setTitle(UniverLanguage.getString("ui.CreateProjectPage.title"));
                titlePage.setInstruction(UniverLanguage.getString("ui.CreateProjectPage.instruction"));
                titlePage.reInitUI();
            }
        } else if (num == MigrationConstants.DATABASE_SOURCEE_PAGE) {
            // When hasChanged is true the page is rebuilt, which discards whatever the previous
            // instance held.
            if (databaseSourcePage == null || hasChanged) {
                databaseSourcePage = new DatabaseSourcePage(this);

            }
            if (navigationPage == null) {
                navigationPage = new NavigationPage(
                        new ImageIcon(ClassLoader.getSystemResource("images/migration_bar_2.png")));
            }
            navigationPage
                    .setNavigationImage(new ImageIcon(ClassLoader.getSystemResource("images/migration_bar_2.png")));
            migrationSplitPane.setContentViewPane(databaseSourcePage);
            if (titlePage != null) {
                titlePage.setTitle(UniverLanguage.getString("ui.DatabaseSourcePage.title"));
                titlePage.setInstruction(UniverLanguage.getString("ui.DatabaseSourcePage.instruction"));
                titlePage.reInitUI();
            }
        } else if (num == MigrationConstants.DATABASE_DEST_PAGE) {
            if (databaseDestPage == null || hasChanged) {
                databaseDestPage = new DatabaseDestPage(this);
            }
            if (navigationPage == null) {
                navigationPage = new NavigationPage(
                        new ImageIcon(ClassLoader.getSystemResource("images/migration_bar_3.png")));
            }
            navigationPage
                    .setNavigationImage(new ImageIcon(ClassLoader.getSystemResource("images/migration_bar_3.png")));

            migrationSplitPane.setContentViewPane(databaseDestPage);
            if (titlePage != null) {
                titlePage.setTitle(UniverLanguage.getString("ui.DatabaseDestPage.title"));
                titlePage.setInstruction(UniverLanguage.getString("ui.DatabaseDestPage.instruction"));
                titlePage.reInitUI();
            }
        } else if (num == MigrationConstants.PREFERENCE_PAGE) {
            if (preferencesPage == null || hasChanged) {
                preferencesPage = new PreferencesPage(this);
            }
            if (navigationPage == null) {
                navigationPage = new NavigationPage(
                        new ImageIcon(ClassLoader.getSystemResource("images/migration_bar_4.png")));
            }
            navigationPage
                    .setNavigationImage(new ImageIcon(ClassLoader.getSystemResource("images/migration_bar_4.png")));

            migrationSplitPane.setContentViewPane(preferencesPage);
            if (titlePage != null) {
                titlePage.setTitle(UniverLanguage.getString("ui.PreferencesPage.title"));
                titlePage.setInstruction(UniverLanguage.getString("ui.PreferencesPage.instruction"));
                titlePage.reInitUI();
            }
        } else if (num == MigrationConstants.DATATYPE_MAPPING_PAGE) {
            // The mapping page is built only when hasChanged is true and the connection check
            // passes. Otherwise the earlier instance, if any, is shown again unchanged.
            if (hasChanged) {
                if (pageController.checkConnection()) {
                    dataTypeMappingPage = new DataTypeMappingPage(this, pageController.getDataTypeMappingPageTitle());
                    // The table model is refreshed only when versionCom reports false.
                    if (!dataTypeMappingPage.versionCom()) {
                        dataTypeMappingPage.updateTableModel();
                    }
                }
            }
            if (navigationPage == null) {
                navigationPage = new NavigationPage(
                        new ImageIcon(ClassLoader.getSystemResource("images/migration_bar_5.png")));
            }
            navigationPage
                    .setNavigationImage(new ImageIcon(ClassLoader.getSystemResource("images/migration_bar_5.png")));

            migrationSplitPane.setContentViewPane(dataTypeMappingPage);
            if (titlePage != null) {
                titlePage.setTitle(UniverLanguage.getString("ui.DataTypeMappingPage.title"));
                titlePage.setInstruction(UniverLanguage.getString("ui.DataTypeMappingPage.instruction"));
                titlePage.reInitUI();
            }
        } else if (num == MigrationConstants.DATAOBJECT_SEL_PAGE) {
            // Three cases rebuild the page: a first visit, a change confirmed by a working
            // connection, or the DBChangedClicked flag. The flag is cleared right after use, so
            // one click causes exactly one rebuild.
            if (dataObjectSelPage == null) {
                dataObjectSelPage = new DataObjectSelPage(this);
            } else if (hasChanged && pageController.checkConnection()) {
                dataObjectSelPage = new DataObjectSelPage(this);
            } else if (MigrationConstants.DBChangedClicked) {
                dataObjectSelPage = new DataObjectSelPage(this);
                MigrationConstants.DBChangedClicked = false;
            }

            // This return skips the navigation image, the content swap, the title and the final
            // reInitUI. The previous step stays on screen.
            if (MigrationConstants.ordinaryUserErrors) {
                return;// a boolean value set on true to indicates the roles of ordinary user's privilege.
            }

            if (navigationPage == null) {
                navigationPage = new NavigationPage(
                        new ImageIcon(ClassLoader.getSystemResource("images/migration_bar_6.png")));
            }
            navigationPage
                    .setNavigationImage(new ImageIcon(ClassLoader.getSystemResource("images/migration_bar_6.png")));

            migrationSplitPane.setContentViewPane(dataObjectSelPage);
            if (titlePage != null) {
                titlePage.setTitle(UniverLanguage.getString("ui.DataObjectSelPage.title"));
                titlePage.setInstruction(UniverLanguage.getString("ui.DataObjectSelPage.instruction"));
                titlePage.reInitUI();
            }
        } else if (num == MigrationConstants.COLUMN_CONVERT_PAGE) {
            if (columnConvertPage == null) {
                columnConvertPage = new ColumnConvertPage(this);
            } else if (hasChanged) {// 如果选中的表更新后才会更新列转换页面信息。
                if (pageController.checkConnection()) {
                    columnConvertPage = new ColumnConvertPage(this);
                }
            }
            // The checkbox items are re-seeded from the current table selection on every visit,
            // whether the page was rebuilt or reused.
            columnConvertPage.initCheckBoxItems(pageController.getSelTables());

            // If any table in any schema is flagged with a mapping error, the method returns
            // before the page is shown. For example, with two schemas and one flagged table in the
            // second, the scan reaches it and the previous step stays visible.
            for (SchemaInfo si : pageController.getConvertionData().getSchemaInfos()) {
                List<TableInfo> tlist = si.getTableInfos();

                if (null != tlist && tlist.size() > 0) {
                    for (int i = 0; i < tlist.size(); i++) {
                        if (tlist.get(i).isMappingError()) {
                            return;
                        }

                    }
                }
            }

            // The page is shown only when at least one table or some other object is selected. If
            // neither is, nothing is swapped, but reInitUI at the end still runs.
            if (pageController.getSelTables().size() > 0 || pageController.isHasSelOtherObjects()) {

                if (navigationPage == null) {
                    navigationPage = new NavigationPage(
                            new ImageIcon(ClassLoader.getSystemResource("images/migration_bar_7.png")));
                }
                navigationPage
                        .setNavigationImage(new ImageIcon(ClassLoader.getSystemResource("images/migration_bar_7.png")));

                migrationSplitPane.setContentViewPane(columnConvertPage);
                if (titlePage != null) {
                    titlePage.setTitle(UniverLanguage.getString("ui.ColumnConvertPage.title"));
                    titlePage.setInstruction(UniverLanguage.getString("ui.ColumnConvertPage.instruction"));
                    titlePage.reInitUI();
                }
            }

        } else if (num == MigrationConstants.OTHEROBJECT_SEL_PAGE) {
            // A rebuild needs either a first visit or hasChanged together with a working
            // connection. Otherwise the existing page keeps its state.
            if (otherObjectSelPage == null) {
                otherObjectSelPage = new OtherObjectSelPage(this);
            } else if (hasChanged && pageController.checkConnection()) {
                otherObjectSelPage = new OtherObjectSelPage(this);
            }

            /**
             * 其它对象选择页面只需要加载工程中oother.xml中数和各个表转换配置config.xml中的是否转换数据和是否保留源数据即可。
             */
            if (!pageController.getProject().isNew()) {
                // Only a project that is not new has saved selections to reload. A new project
                // goes straight to initCheckBoxItems.
                otherObjectSelPage.loadDataFromProject();
            }
            otherObjectSelPage.initCheckBoxItems();
            if (navigationPage == null) {
                navigationPage = new NavigationPage(
                        new ImageIcon(ClassLoader.getSystemResource("images/migration_bar_8.png")));
            }
            navigationPage
                    .setNavigationImage(new ImageIcon(ClassLoader.getSystemResource("images/migration_bar_8.png")));

            migrationSplitPane.setContentViewPane(otherObjectSelPage);
            if (titlePage != null) {
                titlePage.setTitle(UniverLanguage.getString("ui.OtherObjectSelPage.title"));
                titlePage.setInstruction(UniverLanguage.getString("ui.OtherObjectSelPage.instruction"));
                titlePage.reInitUI();
            }
        } else if (num == MigrationConstants.MIGRATION_PREVIEW_PAGE) {
            // The preview is rebuilt only when hasChanged is true, so revisiting without changes
            // shows the earlier preview.
            if (hasChanged) {
                migrationPreviewPage = new MigrationPreviewPage(this);
            }
            if (navigationPage == null) {
                navigationPage = new NavigationPage(
                        new ImageIcon(ClassLoader.getSystemResource("images/migration_bar_9.png")));
            }
            navigationPage
                    .setNavigationImage(new ImageIcon(ClassLoader.getSystemResource("images/migration_bar_9.png")));

            migrationSplitPane.setContentViewPane(migrationPreviewPage);
            if (titlePage != null) {
                titlePage.setTitle(UniverLanguage.getString("ui.MigrationPreviewPage.title"));
                titlePage.setInstruction(UniverLanguage.getString("ui.MigrationPreviewPage.instruction"));
                titlePage.reInitUI();
            }
        } else if (num == MigrationConstants.EXEC_MIGRATION_PAGE) {
            if (hasChanged) {
                // The static finished flag is reset to false before the new execution page is
                // built, so the new page does not start with the completed state of an earlier
                // run.
                MigrationExecPage.finished.getAndSet(false);
                migrationExecPage = new MigrationExecPage(this);
            }
            if (navigationPage == null) {
                navigationPage = new NavigationPage(
                        new ImageIcon(ClassLoader.getSystemResource("images/migration_bar_10.png")));
            }
            navigationPage
                    .setNavigationImage(new ImageIcon(ClassLoader.getSystemResource("images/migration_bar_10.png")));

            migrationSplitPane.setContentViewPane(migrationExecPage);
            if (titlePage != null) {
                titlePage.setTitle(UniverLanguage.getString("ui.MigrationExecPage.title"));
                titlePage.setInstruction(UniverLanguage.getString("ui.MigrationExecPage.instruction"));
                titlePage.reInitUI();
            }
        }
        // Runs for every branch that did not return early, and also for an unknown step number,
        // where it only refreshes the current content.
        this.reInitUI();
    }

    /**
     * 退出程序时执行方法
     */
    public void exit() {
        //关闭源数据库的jodbc链接
        if (this.pageController.getSrcAcquire() != null) {
            // The source connection is closed only when the controller holds one.
            this.pageController.getSrcAcquire().close();
        }
        // 关闭目标数据库的jodbc链接
        if (this.pageController.getDestAcquire() != null) {
            // disableNormalLogging is called on the destination connection before it is closed.
            this.pageController.getDestAcquire().disableNormalLogging();
            this.pageController.getDestAcquire().close();
        }
        if (this.getPageController() != null) {
            // pageController is set in the constructor, so unless it was later replaced with null,
            // the shared instance is cleared here.
            mpp = null;
        }

        // After removal from the main frame's content pane, this panel is no longer shown. A later
        // getMigProgress call creates a new one.
        this.mainFrame.contentViewPane.remove(this);
        // MIGRATE_PAGE is reset to 0. TIMING_PAGE is decremented only when it equals 2, which
        // leaves it at 1.
        MigMainFrame.MIGRATE_PAGE = 0;
        if (MigMainFrame.TIMING_PAGE == 2) {
            MigMainFrame.TIMING_PAGE--;
        }
    }

    public MigrationSplitPane getMigrationSplitPane() {
        return migrationSplitPane;
    }

    public Object[][] fetchOtherObjects() {
        return new String[][]{{"false", "VIEW1", "VIEW1", ""}, {"false", "VIEW1", "VIEW1", ""},
                {"false", "VIEW1", "VIEW1", ""}, {"false", "VIEW1", "VIEW1", ""}, {"false", "VIEW1", "VIEW1", ""}};
    }

    public void cancelAction(int index) throws EncodingException, EOFException, EntityException, XPathParseException,
            NavException, ParseException, FileNotFoundException, XPathEvalException, ModifyException,
            TranscodeException, IOException, IndexReadException {
        // Maps the current step to a save level, writes the project record, then runs a chain of
        // blocks that each decrement the level. Each block runs only while the level stays
        // positive, so a later step writes everything an earlier one would. Any of the declared
        // exceptions from the XML writers stops the chain, and the blocks already run keep their
        // writes.
        Project pro = getPageController().getProject();
        String proName = pro.getName();
        String proPath = pro.getPath();
        int state = 0;
        // The project directory is created for every index, including an unknown one, which then
        // gets level 0 and saves nothing else.
        ProjectManager.mkdir(proName, proPath);
        switch (index) {
            // Levels follow the wizard order, not the order of these cases. The preferences step
            // is level 4, between the destination step (3) and the type-mapping step (5).
            case MigrationConstants.CREATEOROPEN_PROJECT_PAGE:
                state = 1;
                break;
            case MigrationConstants.DATABASE_SOURCEE_PAGE:
                state = 2;
                break;
            case MigrationConstants.DATABASE_DEST_PAGE:
                state = 3;
                break;
            case MigrationConstants.DATATYPE_MAPPING_PAGE:
                state = 5;
                break;
            case MigrationConstants.DATAOBJECT_SEL_PAGE:
                state = 6;
                break;
            case MigrationConstants.COLUMN_CONVERT_PAGE:
                state = 7;
                break;
            case MigrationConstants.OTHEROBJECT_SEL_PAGE:
                state = 8;
                break;
            case MigrationConstants.MIGRATION_PREVIEW_PAGE:
                state = 9;
                // Only the preview step copies the save-password choice from the configuration
                // into the project before saving.
                pro.setSavePWD(getPageController().getProjectConfigInfo().isSavePWD());
                break;
            case MigrationConstants.PREFERENCE_PAGE:
                state = 4;
                break;
            default:
                break;
        }
        // Any known step saves the project. It is updated when a project of that name already
        // exists and saved as new otherwise.
        if (state > 0) {
            if (ProjectManager.existProject(proName)) {
                getPageController().updateProject(proName, proPath);
            } else {
                getPageController().saveProject(proName, proPath);
            }
        }

        // 按页面顺序逐级保存，状态值越大保存的内容越多
        if (--state > 0) {
            // This first block writes only when the user left from the source step, for example
            // level 2 becoming 1. From any later step the same data is written by the next block.
            if (index == MigrationConstants.DATABASE_SOURCEE_PAGE) {
                getPageController().saveSourceConInfo(pro.getPath(), pro.getConvertionData().getSourceConnInfo());
            }
        }
        // Reached from level 3 or higher. For example, the destination step goes from 3 to 2 to 1,
        // skips the first block because the index does not match, then writes both source and
        // target connection info here.
        if (--state > 0) {
            getPageController().saveSourceConInfo(proPath, pro.getConvertionData().getSourceConnInfo());
            getPageController().saveTargetConInfo(proPath, pro.getConvertionData().getTargetConnInfo());
        }
        // Reached from level 4 or higher, which means the preferences step or any later step.
        if (--state > 0) {
            getPageController().getProjectManager().modifyMigCfg(getPageController().getProjectConfigInfo(),
                    2, proName);
        }
        if (--state > 0) {
            // For an Oracle source whose detail type is Oracle8i, the type map is written under
            // the name Oracle8i instead of Oracle.
            ConnectionInfo sci = pro.getConvertionData().getSourceConnInfo();
            String sourceType = sci.getType();
            if (sourceType.equals("Oracle")) {
                if ("Oracle8i".equals(sci.getDetailType())) {
                    sourceType = "Oracle8i";
                }
            }
            String targetType = pro.getConvertionData().getTargetConnInfo().getType();
            Xdb2OscarMapUtil.writeProTypeMapXml(Xdb2OscarMapUtil.hashMap2List(pro.getStypes()), proPath, sourceType,
                    targetType);
        }
        // From the object-selection step (level 6) onward, the project's conversion data is
        // written as XML.
        if (--state > 0) {
            DataObjectManager.writeXML(proPath, pro.getConvertionData());
        }
        if (--state > 0) {
            DataObjectManager.writeColumnsInfo(proPath, pro.getConvertionData().getSchemaInfos());
        }
        if (--state > 0) {
            DataObjectManager.writeOtherObject(proPath, pro.getConvertionData().getSchemaInfos());
        }
        // Only the preview step, at level 9, reaches this block. Tracing 9 through 8, 7 and so on
        // down to 1, it runs every block above except the source-only one, and ends by rewriting
        // the migration configuration.
        if (--state > 0) {

            new ProjectManager().modifyMigCfg(getPageController().getProjectConfigInfo(), 2, proName);
        }

    }

    /**
     * 刷新表格中正在编辑列的编辑器组件
     *
     * @param table      Table
     * @param columIndex 表格中被选中对应的列
     */
    public void resetEditCellJComboBox(JTable table, int columIndex) {
        // Acts only when the given column is the one being edited. JTable reports -1 as the
        // editing column when no cell is being edited, so a non-negative index does nothing then.
        TableCellEditor editor = table.getCellEditor();
        int selectedColum = table.getEditingColumn();
        if (columIndex == selectedColum) {
            // The editor is asked for its component using the cell's current value, so the check
            // below sees the component type in use for that cell.
            Component component = editor.getTableCellEditorComponent(table,
                    table.getValueAt(table.getEditingRow(), selectedColum), false, table.getEditingRow(),
                    selectedColum);
            if (component instanceof JTextField) {
                // A text field editor is handed off so that its pending edit is committed.
                resetEditCellJTextField(table, columIndex);
            } else if (null != component && component instanceof JComboBox) {
                JComboBox eButton = (JComboBox) component;
                // A combo box editor is not stopped. Only its look is refreshed, so an open edit
                // stays in progress.
                eButton.updateUI();
            }
        }
    }

    /**
     * 结束表格中正在编辑列的文本编辑
     */
    public void resetEditCellJTextField(JTable table, int columIndex) {
        TableCellEditor editor = table.getCellEditor();
        int selectedColum = table.getEditingColumn();
        if (columIndex == selectedColum) {
            Component component = editor.getTableCellEditorComponent(table,
                    table.getValueAt(table.getEditingRow(), selectedColum), false, table.getEditingRow(),
                    selectedColum);
            // The cast requires that this column's editor returns a JTextField.
            // resetEditCellJComboBox calls this method only after an instanceof check.
            JTextField eButton = (JTextField) component;
            if (null != eButton && null != editor) {
                // stopCellEditing commits the editor's value into the table model and ends the
                // edit.
                editor.stopCellEditing();
            }
        }
    }

    @Override
    public void windowActivated(WindowEvent e) {

    }

    @Override
    public void windowClosed(WindowEvent e) {

    }

    @Override
    public void windowClosing(WindowEvent e) {
        //如果连接未关闭，则关闭。然后删除视图
        int number = DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.MigrationProgressPage.questionDialog.exit"),
                JOptionPane.QUESTION_MESSAGE,
                UniverLanguage.getString( "ui.DefaultInfoDialog.message.type.information"));
        // The dialog returns 0 for its first option, and only that answer runs exit. Any other
        // answer leaves the panel and its connections open.
        if (number == 0) {
            this.exit();
        }
    }


    @Override
    public void windowDeactivated(WindowEvent e) {

    }

    @Override
    public void windowDeiconified(WindowEvent e) {

    }

    @Override
    public void windowIconified(WindowEvent e) {

    }

    @Override
    public void windowOpened(WindowEvent e) {

    }

}
