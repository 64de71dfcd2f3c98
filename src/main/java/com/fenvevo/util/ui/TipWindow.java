package com.fenvevo.util.ui;

import com.fenvevo.anywhere.UniverLanguage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JDialog;

/**
 * Popup dialog that either slides up at the bottom-right of the screen or sits beside a given
 * point.
 */
public class TipWindow extends JDialog {
	public static final int SHOW_BOTTOM = 1;

	public static final int SHOW_AUTO = 2;

	private static final long serialVersionUID = 8541659783234673950L;

	private Dimension dim;
	private int x;
	private int y;
	private int width;
	private int height;
	private Insets screenInsets;
	/**
	 * Distance in pixels between the point and a SHOW_AUTO window beside it, or above it when it is
	 * moved up.
	 */
	private int gap = 15;

	public TipWindow(int width, int height, int showTypeFinal, int x, int y) {
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;

		screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(
				getGraphicsConfiguration());

		// Any other show type keeps the x and y passed in.
		switch (showTypeFinal) {
		case SHOW_BOTTOM:
			dim = Toolkit.getDefaultToolkit().getScreenSize();
			// Starts just above the bottom inset, 3 px from the right edge. For example, a
			// 1920x1080 screen, 40 px bottom inset and 300 px width give (1617, 1037); run() then
			// slides it up.
			this.x = (int) (dim.getWidth() - width - 3d);
			this.y = (int) (dim.getHeight() - screenInsets.bottom - 3d);
			break;
		case SHOW_AUTO:
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			// 右超出. With room, the window still keeps gap pixels right of the point, so it never
			// lies under the mouse pointer that HelpPopUtil passes in.
			if ((this.x + gap + width) > screen.getWidth() - screenInsets.right) {
				this.x = this.x - width - gap;
			} else {
				this.x = this.x + gap;
			}
			// 底超出
			if ((this.y + height) > screen.getHeight() - screenInsets.bottom) {
				this.y = this.y - height - gap;
			}
			// 左超出: no room on the left either, so back to the right of the point
			if (this.x < screenInsets.left) {
				this.x = this.x + width + 2 * gap;
			}
			// 上超出
			if (this.y < screenInsets.top) {
				this.y = this.y + height + gap;
			}
			break;
		}

		initComponents();
	}

	/**
	 * Only SHOW_BOTTOM animates. It moves up 10 px every 5 ms on the calling thread, so height 200
	 * takes 21 moves (about 105 ms). Interrupts are ignored.
	 */
	public void run(int showTypeFinal) {
		switch (showTypeFinal) {
		case SHOW_BOTTOM:
			int yc = 0;
			while (true) {
				try {
					if (yc > height) {
						break;
					}
					setLocation(x, y - yc);
					yc += 10;
					Thread.sleep(5);
				} catch (InterruptedException e) {
				}
			}
		}

	}

	private void initComponents() {
		setSize(width, height);
		setLocation(x, y);
		setBackground(Color.black);
		setTitle(UniverLanguage.getString("ui.DefaultInfoDialog.message.type.information"));
	}

	/**
	 * dim is set only for SHOW_BOTTOM, so close(SHOW_BOTTOM) requires a window built with
	 * SHOW_BOTTOM. The window slides down until its top passes the bottom inset, then is disposed.
	 */
	public void close(int showTypeFinal) {
		// Reads the current position because run() has moved the window since construction.
		x = getX();
		y = getY();
		switch (showTypeFinal) {
		case SHOW_BOTTOM:
			int yc = 0;
			while (true) {
				int mw = (int) dim.getHeight() - screenInsets.bottom;
				try {
					if (yc > mw - y) {
						break;
					}
					setLocation(x, y + yc);
					yc += 10;
					Thread.sleep(5);
				} catch (InterruptedException e) {
				}
			}
		}
		dispose();
	}
}
