/*
 * Shows HTML help pages in one reused window. initAppHelp runs first and picks the index URL: an
 * existing file if there is one, else the class path resource. getPage resolves an id against the
 * index's directory and falls back to the index itself. showID builds the frame and editor pane on
 * first use, loads the resolved page and brings the window to front, while links clicked in the
 * pane load through setPage. enableHelpKey binds F1 to showID, and closeAppHelp disposes the frame
 * so the next showID builds it anew.
 */
package com.fenvevo.help;

import com.fenvevo.anywhere.UniverLanguage;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * 上下文帮助：在一个窗口中显示 HTML 帮助页。
 * <p>
 * initAppHelp 给出帮助首页（文件路径，如 ../doc/Help/index.html；为空或文件不存在时取类路径上的
 * com/fenvevo/help/index.html）。帮助号 id 对应首页所在目录下的 &lt;id&gt;.html，没有该页时显示首页。
 */
public class ContextHelp {

    /** 类路径上的帮助首页 */
    public static final String DEFAULT_INDEX = "com/fenvevo/help/index.html";

    /**
     * Null until initAppHelp runs, and still null if the class path resource is missing too;
     * getPage then returns null.
     */
    private URL index = null;

    /**
     * Used by showID when it is called with a null id.
     */
    private String appId = null;

    /**
     * Created together with pane in showID and cleared together with it in closeAppHelp.
     */
    private JFrame window = null;

    private JEditorPane pane = null;

    /**
     * 设定帮助首页和应用的帮助号。
     */
    public void initAppHelp(String indexPath, String id) {
        this.appId = id;
        this.index = null;
        // A null or empty path, a directory or a missing file all fall through to the class path
        // index.
        if (indexPath != null && indexPath.length() > 0) {
            File f = new File(indexPath);
            if (f.isFile()) {
                try {
                    index = f.getAbsoluteFile().toURI().toURL();
                } catch (MalformedURLException e) {
                    index = null;
                }
            }
        }
        if (index == null) {
            // getResource returns null when the resource is not found, leaving index null.
            index = ContextHelp.class.getClassLoader().getResource(DEFAULT_INDEX);
        }
    }

    /**
     * 在给定根面板上绑定 F1 键，按下时显示帮助号 id 的帮助页。
     */
    public void enableHelpKey(JRootPane rootPane, final String id) {
        // WHEN_IN_FOCUSED_WINDOW makes F1 work wherever focus lies in the window; the name "help"
        // links this key to the action below, and binding again replaces the earlier id.
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                "help");
        rootPane.getActionMap().put("help", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            // The id is the one captured when the key was bound, not the current appId.
            public void actionPerformed(ActionEvent e) {
                showID(id);
            }
        });
    }

    /**
     * 帮助号 id 对应的页面：首页目录下的 &lt;id&gt;.html，没有时为首页；都没有时为 null。
     */
    public URL getPage(String id) {
        if (index == null) {
            return null;
        }
        if (id != null && id.length() > 0) {
            try {
                // Resolved relative to the index: for index .../Help/index.html and id "setup"
                // this gives .../Help/setup.html.
                URL page = new URL(index, id + ".html");
                // File URLs are checked with isFile without opening them; other URLs, such as
                // class path ones, are probed by opening and closing a stream.
                if ("file".equals(page.getProtocol())) {
                    if (new File(page.toURI()).isFile()) {
                        return page;
                    }
                } else {
                    page.openStream().close();
                    return page;
                }
            } catch (Exception e) {
                // 没有该页，显示首页
            }
        }
        // Also the result for a null or empty id and for any lookup failure.
        return index;
    }

    /**
     * 打开帮助窗口并显示帮助号 id 的页面。
     */
    public void showID(String id) {
        // Built only once; HIDE_ON_CLOSE keeps the frame for reuse after the user closes it.
        if (window == null) {
            pane = new JEditorPane();
            pane.setEditable(false);
            pane.setContentType("text/html");
            pane.addHyperlinkListener(new HyperlinkListener() {
                public void hyperlinkUpdate(HyperlinkEvent e) {
                    // Only activated links with a URL load; hover events are ignored.
                    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
                        setPage(e.getURL());
                    }
                }
            });
            window = new JFrame(UniverLanguage.getString("ui.OemMainFrameMenuBar.helpItem"));
            window.getContentPane().add(new JScrollPane(pane));
            window.setSize(new Dimension(800, 600));
            window.setLocationRelativeTo(null);
            window.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        }
        // A null id falls back to appId, but an empty id does not and resolves to the index.
        URL page = getPage(id == null ? appId : id);
        if (page == null) {
            // Only reached when there is no index at all; the pane then shows the id text, or
            // nothing for a null id.
            pane.setText("<html><body>" + (id == null ? "" : id) + "</body></html>");
        } else {
            setPage(page);
        }
        window.setVisible(true);
        window.toFront();
    }

    private void setPage(URL url) {
        try {
            pane.setPage(url);
        } catch (IOException e) {
            // When loading fails, the URL itself is shown as text instead of leaving the previous
            // page.
            pane.setText("<html><body>" + url + "</body></html>");
        }
    }

    /**
     * 关闭帮助窗口。
     */
    public void closeAppHelp() {
        // F1 bindings made by enableHelpKey stay in place and rebuild the window on their next
        // use.
        if (window != null) {
            window.dispose();
            window = null;
            pane = null;
        }
    }
}
