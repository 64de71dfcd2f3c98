/*
 * Opens the preferences editor for a migration run as a modal dialog with three tabs: migration,
 * performance and monitor settings. Both actionPerformed and saveConfig just build a
 * MigrationConfigureDialog. Its constructor fills the tabs with panels held by the PreferencesPage
 * of the given MigrationProgressPage, then shows itself. All four buttons go through one listener:
 * apply validates with paramCheck and saves with saveCfg, reset calls resetMigCfg, close disposes,
 * and help opens a context help topic. The panels and the saved values live in the
 * PreferencesPage, not in the dialog.
 */
package com.fenvevo.ui.common.action;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.ui.navigation.page.PreferencesPage;
import com.fenvevo.util.MigrationConstants4Help;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class MigrationConfigureAction extends AbstractAction {

	private static final long serialVersionUID = 4275071150918770889L;
	/**
	 * Page whose mainFrame becomes the dialog's owner and whose preferencesPage supplies the tab
	 * panels.
	 */
	MigrationProgressPage mainFrame = null;
	

	public MigrationConfigureAction(MigrationProgressPage mainFrame) {
		this.mainFrame = mainFrame;
	}

	/**
	 * Builds the dialog. The dialog is modal and made visible inside its own constructor, so this
	 * call returns only after the dialog is closed.
	 */
	public void saveConfig() {
		new MigrationConfigureDialog(mainFrame);
	}

	public void actionPerformed(ActionEvent e) {
		saveConfig();
	}


	class MigrationConfigureDialog extends JDialog implements ActionListener {

		private static final long serialVersionUID = -4987632533243504701L;
		private PreferencesPage preferencesPage;

		private JButton resetBtn;
		private JButton cancalBtn;
		private JButton OkBtn;
		private JButton helpButton;
		

		public MigrationConfigureDialog(MigrationProgressPage target) {
			super(target.mainFrame, true);// 将owner作为父窗口显示此模式对话框
			this.preferencesPage = target.preferencesPage;
			setBounds(100, 100, 525, 420);
			setTitle(UniverLanguage.getString("ui.main.PreferencesMainPanel.attPaneltitle"));

			getContentPane().setLayout(new BorderLayout());
			JPanel mainPanel = new JPanel();
			mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

			getContentPane().add(mainPanel, BorderLayout.CENTER);
			mainPanel.setLayout(new BorderLayout(0, 0));

			JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
			tabbedPane
					.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
			mainPanel.add(tabbedPane, BorderLayout.CENTER);

			// The three panels must be created here, before the addTab calls below read the panel
			// fields.
			preferencesPage.initMigConfigpanel();
			preferencesPage.initPerformanceConfigpanel();
			preferencesPage.inintMonitorConfigpanel();

			tabbedPane
					.addTab(UniverLanguage.getString("ui.main.PreferencesMainPanel.migConfigTab"),
							null, preferencesPage.migConfigpanel, null);

			tabbedPane
					.addTab(UniverLanguage.getString("ui.main.PreferencesMainPanel.performanceTab"),
							null, preferencesPage.performanceConfigpanel, null);
			
			tabbedPane
					.addTab(
							UniverLanguage.getString("ui.main.PreferencesMainPanel.monitorTab"),
							null, preferencesPage.monitorConfigpanel,
							null);
			

			initButton();
			// initCfg is called only after all three panels and the buttons are in place.
			preferencesPage.initCfg();

			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension d1 = this.getSize();
			// The size is clamped to the screen so the centring below never yields a negative
			// position; for example, on a 1920x1080 screen the 525x420 dialog lands at (697, 330).
			if (d1.height > d.height)
				d1.height = d.height;
			if (d1.width > d.width)
				d1.width = d.width;

			this.setLocation((d.width - d1.width) / 2, (d.height - d1.height) / 2);
			setVisible(true);
		}

		private void initButton() {
			JPanel bottomPanel = new JPanel();
			bottomPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(bottomPanel, BorderLayout.SOUTH);

			resetBtn = new JButton(
					UniverLanguage.getString("ui.main.PreferencesMainPanel.resetBtn"));
			resetBtn.addActionListener(this);
			bottomPanel.add(resetBtn);

			OkBtn = new JButton(UniverLanguage.getString("ui.main.PreferencesMainPanel.apply"));
			OkBtn.addActionListener(this);
			bottomPanel.add(OkBtn);

			cancalBtn = new JButton(UniverLanguage.getString("ui.main.PreferencesMainPanel.close"));//取消
			cancalBtn.addActionListener(this);
			bottomPanel.add(cancalBtn);

			helpButton = new JButton();
			helpButton
					.setIcon(new ImageIcon(ClassLoader
							.getSystemResource("images/help.gif")));
			helpButton.setPreferredSize(new Dimension(
					25, 25));
			helpButton.addActionListener(this);
			bottomPanel.add(helpButton);
		}

		/**
		 * Buttons are told apart by comparing the event source by identity.
		 */
		public void actionPerformed(ActionEvent e) {
			if (cancalBtn == e.getSource()) {
				dispose();
			} else if (OkBtn == e.getSource()) {
				try {
					// If paramCheck returns false, nothing is saved and the dialog stays open. An
					// exception from either call is shown as an error message and also leaves the
					// dialog open.
					if (preferencesPage.paramCheck()) {
						preferencesPage.saveCfg();
						dispose();
					}
				} catch (Exception ex) {
					DefaultInfoDialog.showDialog(ex.getMessage(),
							JOptionPane.ERROR_MESSAGE,
							UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
				}
			} else if (helpButton == e.getSource()) {

				MigrationConstants4Help.contextHelp
						.showID("MigParameters");

			} else if (resetBtn == e.getSource()) {
				// Reset does not close the dialog.
				preferencesPage.resetMigCfg();
			}
		}
	}
}
