/*
 * Shows an error dialog for a throwable: a short message chosen from its cause chain, a close
 * button, and a details button that reveals the messages of user-facing exceptions in the chain.
 * StandardDialog builds the content and button panels through the create methods; the custom
 * dialog pane lays them out top to bottom, then appends the details panel hidden, and DetailAction
 * later shows or hides it. Only OscarException causes marked showToUser contribute to the details
 * text.
 */
package com.fenvevo.util.gui.components;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.dialog.StandardDialogPane;
import com.jidesoft.swing.JideBoxLayout;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.OscarException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 错误信息提示对话框
 */

public class OscarErrorDialog extends StandardDialog {

	private Throwable throwable = null;
	private final static String TITLE = UniverLanguage
			.getString("ui.OscarErrorDialog.title");

	/**
	 * Unlike the Dialog-owner constructor, this one passes the title through as given, without the
	 * TITLE fallback.
	 */
	public OscarErrorDialog(Frame owner, Throwable te, String title,
			boolean isModal) throws HeadlessException {
		super(owner, title, isModal);
		this.throwable = te;
	}

	public OscarErrorDialog(Dialog owner, Throwable te, String title,
			boolean isModal) throws HeadlessException {
		super(owner, title != null ? title : TITLE, isModal);
		this.throwable = te;
	}

	/**
	 * Returning null leaves the dialog without a banner; the pane layout skips a null banner.
	 */
	public JComponent createBannerPanel() {
		return null;
	}

	public JComponent createDetailsPanel() {
		JTextArea area = new JTextArea(getDetial());
		area.setEditable(false);
		JLabel label = new JLabel(UniverLanguage
				.getString("ui.OscarErrorDialog.label"));
		JPanel detailsPanel = new JPanel(new BorderLayout(6, 6));
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setPreferredSize(new Dimension(400, 150));
		scrollPane.setMinimumSize(new Dimension(400, 150));
		scrollPane.getViewport().add(area);
		detailsPanel.add(scrollPane);
		detailsPanel.add(label, BorderLayout.BEFORE_FIRST_LINE);
		label.setLabelFor(area);
		detailsPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		return detailsPanel;
	}

	@SuppressWarnings("serial")
	protected StandardDialogPane createStandardDialogPane() {
		return new DefaultStandardDialogPane() {
			protected void layoutComponents(Component banner,
					Component content, ButtonPanel buttons) {
				setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS));
				if (banner != null) {
					add(banner);
				}
				if (content != null) {
					add(content);
				}
				// Buttons keep a fixed size, while the details panel added next takes any extra
				// space.
				add(buttons, JideBoxLayout.FIX);
				// The details panel is built and stored here, during layout, so DetailAction can
				// only toggle it after the pane has been laid out.
				OscarErrorDialog.this.detailsPanel = OscarErrorDialog.this.createDetailsPanel();
				add(OscarErrorDialog.this.detailsPanel, JideBoxLayout.VARY);
				OscarErrorDialog.this.detailsPanel.setVisible(false);
			}
		};
	}

	private JComponent detailsPanel;

	public JComponent createContentPanel() {
		JPanel contentPanel = new JPanel(new BorderLayout(10, 10));
		contentPanel
				.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		// The message wraps at word boundaries in a read-only area with no background of its own.
		JTextArea textArea = new JTextArea(getMessage());
		textArea.setEditable(false);
		textArea.setOpaque(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setPreferredSize(new Dimension(400, 50));
		textArea.setMinimumSize(new Dimension(400, 50));
		contentPanel.add(textArea, BorderLayout.CENTER);
		return contentPanel;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel p = new ButtonPanel();
		JButton closeButton = new JButton();
		JButton detailButton = new JButton();
		detailButton.setMnemonic('D');
		closeButton.setName("OK");
		p.addButton(closeButton, ButtonPanel.AFFIRMATIVE_BUTTON);
		p.addButton(detailButton, ButtonPanel.OTHER_BUTTON);
		closeButton.setAction(new CloseAction());
		detailButton.setAction(new DetailAction());
		// The close action is registered as both the dialog's default action and its default
		// cancel action, and its button is the root pane's default button.
		setDefaultCancelAction(closeButton.getAction());
		setDefaultAction(closeButton.getAction());
		getRootPane().setDefaultButton(closeButton);
		p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		p.setSizeContraint(1);
		return p;
	}

	class DetailAction extends AbstractAction {
		DetailAction() {
			super(UniverLanguage
					.getString("ui.OscarErrorDialog.detailButton.collapsed"));
		}

		public void actionPerformed(ActionEvent e) {
			// Each click flips visibility and switches the button label between the collapsed and
			// expanded texts; pack() then resizes the dialog to the new preferred size.
			if (detailsPanel.isVisible()) {
				detailsPanel.setVisible(false);
				putValue(Action.NAME, UniverLanguage
						.getString("ui.OscarErrorDialog.detailButton.collapsed"));
				pack();// 显示前平展对话框以适合组件的首选大小
			} else {
				detailsPanel.setVisible(true);
				putValue(Action.NAME, UniverLanguage
						.getString("ui.OscarErrorDialog.detailButton.expanded"));
				pack();// 显示前平展对话框以适合组件的首选大小
			}
		}
	}

	class CloseAction extends AbstractAction {
		public CloseAction() {
			super(UniverLanguage
					.getString("ui.OscarErrorDialog.closeButton"));
		}

		public void actionPerformed(ActionEvent event) {
			// Records result 0, then hides the dialog and releases its window resources.
			setDialogResult(0);
			setVisible(false);
			dispose();
		}
	}

	private String getMessage() {
		// Falls back to the localized default error text when no cause is chosen, for example when
		// the throwable is null.
		Throwable shown = getFirstShowThrowable();
		if (shown != null) {
				return shown.getMessage();
		}
		return UniverLanguage
				.getString("ui.OscarErrorDialog.defaultError");
	}

	private String getDetial() {

		StringBuilder sb = new StringBuilder();
		// Messages already appended are remembered here, so a chain repeating the same message
		// lists it once.
		Map<String, String> existedMap = new HashMap<String, String>();
		if (throwable != null) {
			Throwable cause = throwable;
			// Walks the whole cause chain; causes that are not OscarException, or not marked
			// showToUser, add nothing, but the walk continues past them.
			while (cause != null) {
				if (cause instanceof OscarException) {
					OscarException oe = (OscarException) cause;
					if (oe.isShowToUser()) {
						String name = oe.getMessage();
						if (existedMap.get(name) == null) {
							sb.append(cause.getMessage());
							sb.append(System.getProperty("line.separator"));
							existedMap.put(name, "");
						}
					}
				}
				cause = cause.getCause();
			}
		}
		return sb.toString();
	}

	/**
	 * 获取第一个showToUser属性为true的 throwable
	 */
	private Throwable getFirstShowThrowable() {
		Throwable cause = throwable;
		if (cause != null) {
			// Skips only OscarExceptions not marked showToUser; it stops at the first marked one,
			// or at the first cause of any other type, which is returned even though it carries no
			// such flag. Example: a hidden OscarException caused by an IOException returns the
			// IOException. Null means the chain ran out.
			while (cause != null && cause instanceof OscarException) {
				OscarException te = ((OscarException) cause);
				if (te.isShowToUser())
					break;
				cause = cause.getCause();
			}
		}
		return cause;
	}

}
