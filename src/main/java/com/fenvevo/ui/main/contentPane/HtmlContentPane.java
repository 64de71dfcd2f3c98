/*
 * Shows a read-only HTML page from a URL in a panel filled by a JEditorPane. The constructor lays
 * out the pane and loads the first URL, and setHtmlUrl can replace it later. Load failures are
 * passed to Handler.handleThrowable and printed instead of being thrown.
 */
package com.fenvevo.ui.main.contentPane;

import com.fenvevo.util.Handler;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * <p>Description: Web页面管理面板</p>
 */
public class HtmlContentPane extends JPanel {
	
	private static final long serialVersionUID = 1L;

	private static Logger log = Logger.getLogger(HtmlContentPane.class);

	private URL htmlUrl = null;
	
	private JEditorPane htmlEditorPane = new JEditorPane();
	
	public HtmlContentPane (URL url) {
		this.htmlUrl = url;
		try {
			initUI();
		} catch (Throwable  e) {
			Handler.handleThrowable(log, e);
			e.printStackTrace();
		}
	}
	
	
	/** 
	 * <p>
	 * 	初始化文本说明面板。
	 * </p> 
	 *
	 */
	private void initUI() throws Exception {
		this.setLayout(new BorderLayout());
		this.add(this.htmlEditorPane, BorderLayout.CENTER);
		
		htmlEditorPane.setEditable(false);
		
		if (this.htmlUrl != null) {
			this.htmlEditorPane.setPage(htmlUrl);
		}
	}


	/**
	 * @return htmlUrl 
	 */
	
	public URL getHtmlUrl() {
		return htmlUrl;
	}


	/**
	 * @param htmlUrl 要设置的 htmlUrl
	 */
	
	public void setHtmlUrl(URL htmlUrl) {
		this.htmlUrl = htmlUrl;
		// A null URL is stored, but the pane keeps showing whatever page it last loaded.
		if (htmlUrl != null) {
			try {
				this.htmlEditorPane.setPage(htmlUrl);
			} catch (IOException e) {
				Handler.handleThrowable(log, e);
				e.printStackTrace();
			}
		}
	}
}
