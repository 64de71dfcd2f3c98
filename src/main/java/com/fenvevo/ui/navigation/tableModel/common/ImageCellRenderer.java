/*
 * Paints a migration status code as a centred icon on alternating row colours, reusing one label
 * for every cell.
 */
package com.fenvevo.ui.navigation.tableModel.common;

import com.fenvevo.entity.MigrationStatus;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * 自定义单元格显示,图片 0表示完成 1表示出错 2表示警告
 * 
 *
 */
public class ImageCellRenderer extends JLabel implements TableCellRenderer {

	private static final long serialVersionUID = 1L;
	// 设置渲染时边框
	private Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

	public ImageCellRenderer() {
		super();
		setOpaque(true);
		setBorder(noFocusBorder);
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		setFont(table.getFont());

		setBorder((hasFocus) ? UIManager
				.getBorder("List.focusCellHighlightBorder") : noFocusBorder);
		// 具体设定
		if ((value != null) && (Integer.parseInt(value.toString()) == MigrationStatus.SUCCESS)) {
			// Each paint loads the image again from the system class loader's images/ resource
			// path.
			setIcon(new ImageIcon(ClassLoader.getSystemResource("images/tick.png")));
			setText("");
		} else if ((value != null) && (Integer.parseInt(value.toString()) == MigrationStatus.FAILURE)) {
			setIcon(new ImageIcon(ClassLoader.getSystemResource("images/error.png")));
			setText("");
		} else if ((value != null) && (Integer.parseInt(value.toString()) == MigrationStatus.SUCCESS_HALF)) {
			setIcon(new ImageIcon(ClassLoader.getSystemResource("images/warning.png")));
			setText("");
		}else if ((value != null) && (Integer.parseInt(value.toString()) == MigrationStatus.EXEC)) {
			setIcon(new ImageIcon(ClassLoader.getSystemResource("images/exec.png")));
			setText("");
		}else if ((value != null) && (Integer.parseInt(value.toString()) == MigrationStatus.WAIT)) {
			setIcon(new ImageIcon(ClassLoader.getSystemResource("images/wait.png")));
			setText("");
		}
		
		setHorizontalAlignment(SwingConstants.CENTER); 
		
		// The striping ignores isSelected, so selected rows keep their white or light-blue
		// background.
		if(row%2 == 0){
			setBackground(Color.white);
		}else if(row%2 == 1){
			setBackground(new Color(206,231,255));
		}
		return this;
	}

	
}
