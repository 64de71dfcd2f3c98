/*
 * Lets the user see and change the project's stored path. On build it reads the current path from
 * a ProjectManager, shows it in a text field and points a directory chooser at it, and the chooser
 * can then refill the field. Saving hands the field's text, typed or chosen, to a new
 * ProjectManager and closes the dialog only when that update succeeds; cancel just disposes.
 */
package com.fenvevo.ui.main.dialog;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.reverse.project.ProjectManager;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;

import java.awt.Dimension;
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

public class ProjectPathDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private JTextField pathTxt;
    private JFileChooser jFileChooser;
    private String definedPath;

    /**
     * The constructor sizes and fills the dialog but does not make it visible; the caller must do
     * that.
     */
    public ProjectPathDialog() {
        this.setTitle(UniverLanguage.getString("ui.main.dialog.SetProjectPath.title"));
        Dimension size = new Dimension(479, 170);
        this.setSize(size);
        initUI();
    }

    public void initUI() {
        jFileChooser = new JFileChooser();
        // If reading the stored path fails, the error is shown and building goes on with
        // definedPath left null, so the chooser keeps its default folder and the field starts
        // empty.
        try {
            ProjectManager project = new ProjectManager();
            definedPath = project.getPrjDefinedPath();
            jFileChooser.setCurrentDirectory(new File(definedPath));
        } catch (Exception e) {
            DefaultInfoDialog.showDialog(e.getMessage(),
                    JOptionPane.ERROR_MESSAGE,
                    UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
        }
        // Only directories can be selected, so the chooser always hands back a folder path for the
        // field.
        jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        JPanel rootPanel = new JPanel();
        getContentPane().add(rootPanel, "Center");
        // With no layout manager, each component is placed by the pixel rectangles given to
        // setBounds below, which fit inside the 479x170 window set in the constructor.
        rootPanel.setLayout(null);
        JLabel label = new JLabel(UniverLanguage
                .getString("ui.main.dialog.SetProjectPath.label"));
        label.setBounds(10, 33, 127, 25);
        rootPanel.add(label);
        pathTxt = new JTextField();
        pathTxt.setBounds(143, 33, 232, 20);
        pathTxt.setText(definedPath);
        rootPanel.add(pathTxt);
        pathTxt.setColumns(10);

        JButton chooseFileButton = new JButton(UniverLanguage
                .getString("ui.CreateProjectPage.button.chooseFileButton"));
        chooseFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int i = jFileChooser.showOpenDialog(ProjectPathDialog.this);
                // Approve copies the chosen absolute path into the field and makes the chooser
                // reopen in that folder next time; cancel sends the chooser back to the stored
                // path, not to the last choice.
                if (i == jFileChooser.APPROVE_OPTION) {
                    jFileChooser.setCurrentDirectory(new File(jFileChooser
                            .getSelectedFile().getAbsolutePath()));
                    pathTxt.setText(jFileChooser.getSelectedFile()
                            .getAbsolutePath());
                    pathTxt.updateUI();
                } else if (i == jFileChooser.CANCEL_OPTION) {
                    jFileChooser.setCurrentDirectory(new File(definedPath));
                }
            }
        });
        chooseFileButton.setBounds(381, 33, 72, 23);
        rootPanel.add(chooseFileButton);

        JButton cencelButton = new JButton(UniverLanguage
                .getString("ui.CreateProjectPage.button.cancelButton"));
        cencelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ProjectPathDialog.this.dispose();
            }
        });
        cencelButton.setBounds(381, 82, 72, 23);
        rootPanel.add(cencelButton);

        JButton button = new JButton(UniverLanguage
                .getString("ui.main.dialog.SetProjectPath.save"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Whatever the field holds is saved, whether typed or chosen. The dialog closes
                // only after the update returns; on any exception the message is shown and the
                // dialog stays open for another try.
                try {
                    ProjectManager project = new ProjectManager();
                    project.updatePrjDefinedPath(pathTxt.getText());
                    ProjectPathDialog.this.dispose();
                } catch (Exception e1) {
                    DefaultInfoDialog.showDialog(e1.getMessage(),
                            JOptionPane.ERROR_MESSAGE,
                            UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error")
                    );
                }
            }
        });
        button.setBounds(303, 82, 72, 23);
        rootPanel.add(button);

    }
}
