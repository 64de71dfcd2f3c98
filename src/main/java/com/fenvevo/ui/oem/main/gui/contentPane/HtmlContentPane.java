/*
 * Shows a read-only HTML page in a JEditorPane that fills the pane; the page is loaded in the
 * constructor and replaced through setHtmlUrl.
 */
package com.fenvevo.ui.oem.main.gui.contentPane;

import com.fenvevo.util.gui.framework.OscarModuleContentPane;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;

/**
 * Html显示Panel
 */
public class HtmlContentPane extends OscarModuleContentPane {

    private URL htmlUrl;

    private JEditorPane htmlEditorPane = new JEditorPane();

    /**
     * 构造器
     *
     * @param htmlUrl html URL
     */
    public HtmlContentPane(URL htmlUrl) {
        this.htmlUrl = htmlUrl;
        // A failure to build or load is printed, so construction still yields an empty pane.
        try {
            initUI();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动
     */
    public void start() {

    }

    /**
     * 停止
     */
    public void end() {

    }

    private void initUI() throws Exception {
        this.setLayout(new BorderLayout());
        this.add(htmlEditorPane, BorderLayout.CENTER);
        htmlEditorPane.setEditable(false);
        if (htmlUrl != null) {
            htmlEditorPane.setPage(htmlUrl);
        }
    }

    public URL getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(URL htmlUrl) {
        this.htmlUrl = htmlUrl;
        // A null URL only clears the field, so the page already shown stays. Load errors are
        // printed, not thrown.
        if (htmlUrl != null) {
            try {
                htmlEditorPane.setPage(htmlUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
