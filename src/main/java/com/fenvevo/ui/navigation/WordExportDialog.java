/*
 * A modal dialog for picking where a Word export should be written, which passes that path on to a
 * WordExportAction. The constructor stores the action, sets up a file chooser with an extension
 * filter, builds a fixed-position layout, clamps the size to the screen, centres the dialog and
 * shows it. Because the dialog is modal, the final setVisible(true) blocks, so the constructor
 * returns only after the dialog is disposed. The choose button fills a read-only text field from
 * the chooser. OK copies a non-empty path into the action and closes, Cancel closes without
 * touching the action.
 */
package com.fenvevo.ui.navigation;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.common.action.WordExportAction;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.ui.navigation.page.MigrationPreviewPage;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

/**
 * 导出文件路径选择对话框
 * 
 */

public class WordExportDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    /**
     * Read-only, so its text is either empty or an absolute path taken from the file chooser.
     */
    private JTextField pathTxt;
    //文件选择框
    private JFileChooser fileChooser;
    //当前对话框
    private WordExportDialog infoDialog;
    /**
     * Receives the chosen path through setWordFilePath. The dialog only records the path and never
     * runs the export itself.
     */
    WordExportAction exportAction=null;

    /**
     * @param owner 父类容器
     * @param previewPage 预览页面
     * @param action 导出动作
     */
    public WordExportDialog(MigrationProgressPage owner, MigrationPreviewPage previewPage, WordExportAction action) {
        // Modal owner, so the caller stays blocked until dispose is called.
        super(owner.mainFrame, true);
      this. exportAction=action ;
        this.infoDialog = this;
        fileChooser = new JFileChooser();
        // Folders can be selected as well as files, so the stored path may name a directory.
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        //过滤文件类型
        String[] ext = { "doc", "docx", "txt", "log" };
        // The filter also accepts directories, so the chooser can still browse into folders. Its
        // description is the literal "FILE".
        fileChooser.setFileFilter(new GenericFileFilter(ext, "FILE"));

        initUI();
        // initUI has already fixed the size, so this reads 500x150. On a 1920x1080 screen nothing
        // is clamped, and the dialog is placed at ((1920-500)/2, (1080-150)/2) = (710, 465).
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension loginSize = this.getSize();
        if (loginSize.height > scrSize.height) {
            loginSize.height = scrSize.height;
        }

        if (loginSize.width > scrSize.width) {
            loginSize.width = scrSize.width;
        }
        this.setLocation((scrSize.width - loginSize.width) / 2, (scrSize.height - loginSize.height) / 2);
        this.setVisible(true);
    }

    public void initUI() {

        this.setSize(new Dimension(500, 150));
        this.setTitle(UniverLanguage.getString("ui.navigation.WordExportDialog.Title"));
        // Null layout, so every child below needs explicit setBounds or it will not appear.
        this.getContentPane().setLayout(null);
        this.setResizable(false);

        JPanel dbUrlControlPanel = new JPanel();
        dbUrlControlPanel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), UniverLanguage
            .getString("ui.navigation.WordExportDialog.Title"), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        dbUrlControlPanel.setBounds(5, 10, 480, 70);
        this.getContentPane().add(dbUrlControlPanel);
        dbUrlControlPanel.setLayout(null);

        JLabel bdUrlLabel = new JLabel(UniverLanguage.getString("ui.navigation.WordExportDialog.Path"));
        bdUrlLabel.setBounds(12, 21, 67, 22);
        dbUrlControlPanel.add(bdUrlLabel);

        pathTxt = new JTextField();
        pathTxt.setBounds(72, 23, 310, 23);
        dbUrlControlPanel.add(pathTxt);
        pathTxt.setEditable(false);

        JButton bdPathBtn = new JButton(UniverLanguage.getString("ui.navigation.WordExportDialog.PathButton.choose"));
        bdPathBtn.setBounds(390, 22, 80, 23);
        bdPathBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The same chooser instance is reused, so it reopens in the last folder.
                // Cancelling leaves the text field unchanged.
                int r = fileChooser.showOpenDialog(WordExportDialog.this);
                //选择文件
                if (r == JFileChooser.APPROVE_OPTION) {
                    pathTxt.setText(fileChooser.getSelectedFile().getAbsolutePath());
                }

            }
        });
        dbUrlControlPanel.add(bdPathBtn);

        //关闭按钮
        JButton closeBtn = new JButton(UniverLanguage.getString("ui.JDBCConfigInfoDialog.jdbc.button.cancel"));
        // Closes without calling the action, so its file path keeps whatever value it had before.
        closeBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                infoDialog.dispose();
            }
        });
        closeBtn.setBounds(398, 85, 87, 23);
        this.getContentPane().add(closeBtn);

        //确定按钮 
        JButton exprotButton = new JButton(UniverLanguage.getString("ui.JDBCConfigInfoDialog.jdbc.button.ok"));
        exprotButton.addActionListener(new ActionListener() {
            // The check relies on "".endsWith(text) being true only when text is empty. A chosen
            // path is stored in the action and the dialog closes. Otherwise a warning is shown and
            // the dialog stays open for another try.
            public void actionPerformed(ActionEvent e) {
                //判断是否输入了导出的文件名
                if(null!=pathTxt.getText() && !"".endsWith(pathTxt.getText())){
                    //设置导出文件路径
                	exportAction.setWordFilePath(pathTxt.getText());
                	//退出界面
                	infoDialog.dispose();
                	// Skips the warning once a path has been accepted.
                	return ;
                }
                //提示输入文件路径不能为空！
                DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.navigation.WordExportDialog.ErrorMessage"), 
                   		   JOptionPane.WARNING_MESSAGE, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
            }
        });
        exprotButton.setBounds(308, 85, 87, 23);
        this.getContentPane().add(exprotButton);

    }
    /**
     * 文件类型过滤器
     */
    class GenericFileFilter extends FileFilter {
        /**
         * Value given to type when exactly one extension is configured.
         */
        private static final boolean ONE = true;
        private String fileExt;
        private String[] fileExts;
        /**
         * True selects single-extension mode using fileExt. False scans fileExts up to length.
         */
        private boolean type = false;
        private String description;
        private int length;
        /**
         * Scratch value written by accept before check reads it, so check is meaningful only
         * inside accept after getExtension has run.
         */
        private String extension;

        public GenericFileFilter(String[] exts, String desc) {
          // An empty array falls into the else branch with length 0, so accept then rejects every
          // non-directory file.
          if (exts.length == 1) {
            type = ONE;
            fileExt = exts[0];
          } else {
            fileExts = exts;
            length = fileExts.length;
          }
          description = desc;
        }

        public boolean accept(File file) {
          // Directories always pass, whatever their names.
          if (file.isDirectory()) {
            return true;
          }
          extension = getExtension(file);

          // A file with no usable extension is rejected without comparing.
          if (extension != null) {
            if (type) {
              return check(fileExt);
            } else {
              for (int i = 0; i < length; ++i) {
                if (check(fileExts[i])) {
                  return true;
                }
              }
            }
          }
          return false;
        }

        private boolean check(String ext) {
          // Compared ignoring case, although getExtension has already lowercased the value.
          return extension.equalsIgnoreCase(ext);
        }

        public String getDescription() {
          return description;
        }

        private String getExtension(File file) {
          String name = file.getName();
          int length = name.length();
          int index = name.lastIndexOf('.');
          // index > 0 rejects names starting with a dot, and index < length - 1 rejects a trailing
          // dot. For "report.DOCX", index is 6 and length is 11, so the result is "docx".
          if (index > 0 && index < length - 1) {
            return name.substring(index + 1).toLowerCase();
          }
          return null;
        }
      }

}
