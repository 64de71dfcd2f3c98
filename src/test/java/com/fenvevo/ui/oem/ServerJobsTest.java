package com.fenvevo.ui.oem;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvevo.ui.oem.main.gui.dialog.SmtpPropertiesDialog;
import com.fenvevo.ui.oem.main.gui.dialog.UpdatePasswordDialog;
import com.fenvevo.ui.oem.main.gui.tree.AgentTreeNode;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The System menu's SMTP settings and the Operation menu's password change, on the agent node
 * of the stand-in agent.
 */
class ServerJobsTest {

    @AfterEach
    void closeDialogs() {
        Gui.closeDialogs();
    }

    private static String text(Object view, String field) {
        return Gui.onEdt(() -> ((JTextComponent) Gui.get(view, field)).getText());
    }

    @Test
    void smtpSettingsAreSavedOnTheAgentAndReadBack() throws Exception {
        AgentTreeNode agent = Console.agentNode();
        Console.select(agent.getTreePath());

        Console.menu("ui.OemMainFrameMenuBar.smtpItem");
        SmtpPropertiesDialog d = Gui.waitFor(SmtpPropertiesDialog.class);
        Object view = d.createContentPane();
        Gui.edt(() -> ((JCheckBox) Gui.get(view, "enableCb")).setSelected(true));
        Gui.setText(view, "nameTf", "mail");
        Gui.setText(view, "descTf", "backup reports");
        Gui.setText(view, "hostTf", "smtp.example.org");
        Gui.setText(view, "portTf", "2525");
        Gui.setText(view, "senderTf", "dba@example.org");
        Gui.setText(view, "userNameTf", "dba");
        Gui.setText(view, "passwordTf", "mailpw");
        Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));
        Gui.waitClosed(d);

        Console.menu("ui.OemMainFrameMenuBar.smtpItem");
        SmtpPropertiesDialog again = Gui.waitFor(SmtpPropertiesDialog.class);
        Object againView = again.createContentPane();
        assertEquals("mail", text(againView, "nameTf"));
        assertEquals("backup reports", text(againView, "descTf"));
        assertEquals("smtp.example.org", text(againView, "hostTf"));
        assertEquals("2525", text(againView, "portTf"));
        assertEquals("dba@example.org", text(againView, "senderTf"));
        assertEquals("dba", text(againView, "userNameTf"));
        // the password travels DES-encrypted and comes back readable
        assertEquals("mailpw", text(againView, "passwordTf"));
        assertTrue(Gui.onEdt(() -> ((JCheckBox) Gui.get(againView, "enableCb")).isSelected()));

        // a required field left empty is refused and the dialog stays open
        Gui.setText(againView, "hostTf", "");
        Gui.click(Gui.button(again, again.TEXT_OK_BUTTON));
        assertEquals(Console.text("ui.StmpPropertiesView.error.host"), Gui.answer(JOptionPane.OK_OPTION));
        assertTrue(again.isShowing());
        Gui.click(Gui.button(again, again.TEXT_CANCEL_BUTTON));
        Gui.waitClosed(again);
    }

    @Test
    void passwordChangeChecksTheEntriesThenSendsItToTheAgent() throws Exception {
        AgentTreeNode agent = Console.agentNode();
        Console.select(agent.getTreePath());

        Console.menu("ui.updatepsw");
        UpdatePasswordDialog d = Gui.waitFor(UpdatePasswordDialog.class);
        Object view = d.createContentPane();
        Gui.setText(view, "oldPswField", Console.PASSWORD);
        Gui.setText(view, "newPswdField", "NewPw_2026");
        Gui.setText(view, "againPswField", "NewPw_2025");
        Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));
        assertEquals(Console.text("ui.updatepsw.dialog.psw.error"), Gui.answer(JOptionPane.OK_OPTION));

        // the agent checks the old password against the seed it handed out; it refuses this one
        Gui.setText(view, "oldPswField", "not-the-password");
        Gui.setText(view, "againPswField", "NewPw_2026");
        Gui.click(Gui.button(d, d.TEXT_OK_BUTTON));
        assertTrue(Gui.waitForError().contains("old password is wrong"));
        assertTrue(d.isShowing());
        Gui.click(Gui.button(d, d.TEXT_CANCEL_BUTTON));
        Gui.waitClosed(d);
    }
}
