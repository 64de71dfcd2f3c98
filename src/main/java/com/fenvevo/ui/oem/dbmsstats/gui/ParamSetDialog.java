/*
 * Dialog that shows a supplied parameter panel with OK and Cancel buttons and hands back the
 * parameters that panel produced. setView supplies the panel; open centers and shows the dialog
 * and returns whatever okMethod stored, while Cancel or closing the window disposes it without
 * storing anything.
 */
package com.fenvevo.ui.oem.dbmsstats.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.dbmsstats.GatherStatsParamBase;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.util.gui.framework.ButtonAction;
import com.fenvevo.util.gui.framework.OscarDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 参数设置对话框<br>
 * 提供一些统一的对话框定义
 */
public class ParamSetDialog extends OscarDialog {

	/**
	 * Returned as the content pane; okMethod only validates and reads it when it is a
	 * SchemaSetView or TableSetView.
	 */
	protected JPanel view = null;
	 //统计信息参数实体基类
	protected GatherStatsParamBase gatherStatsParamBase = null;

	public ParamSetDialog(String title, JFrame parent, boolean modal) {
		super(parent);
		initDialog(title, modal);
	}

	/**
	 * 初始化对话框
	 */
	private void initDialog(String title, boolean modal) {
		setModal(modal);
		setTitle(title);
		setResizable(true);
	}
	
	public void setView(JPanel view) {
		this.view = view;
	}
	
	@Override
	public Component createContentPane() {
		return this.view;
	}

	@Override
	public boolean canClosed() {
		return true;
	}

	@Override
	public void onClosed() {
		cancelMethod();
	}
	
	/**
	 * 打开对话框
	 * @return 统计信息参数
	 */
	@Override
	public Object open() {
		Window owner = getOwner();
        Dimension d = getPreferredSize();
        Dimension ownerSize = owner.getSize();
        Point ownerLocation = owner.getLocation();
        // Centers over the owner using the preferred size measured before pack; owner 1000x800 at
        // (100,50) with dialog 400x300 gives (400,300).
        setLocation((ownerSize.width - d.width) / 2 + ownerLocation.x, (ownerSize.height - d.height) / 2 + ownerLocation.y);
        validate();
        pack();
        // For a modal dialog this call blocks until the dialog is disposed, so the value returned
        // reflects OK or Cancel; a non-modal dialog returns at once with whatever is stored at
        // that moment.
        setVisible(true);        
		// Null unless okMethod or setGatherStatsParam stored a value.
		return gatherStatsParamBase;
	}

	@Override
	public boolean hasSeparator() {
		return true;
	}

	@Override
	protected void initButtonActions() {
		addFunctionButton(new ButtonAction("ok") {
			public void actionPerformed(ActionEvent e) {
				okMethod();			
			}
		});
		addFunctionButton(new ButtonAction("cancel") {
			public void actionPerformed(ActionEvent e) {
				cancelMethod();
			}
		});
	}

	/**
	 * 确定之后的操作
	 */
	private void okMethod() {
		try {
			// A failed check throws InvalidDataException; the warning is shown and the dialog
			// stays open with nothing stored.
			if(view instanceof SchemaSetView) {
				((SchemaSetView)view).checkout();
			}
			else if(view instanceof TableSetView) {
				((TableSetView)view).checkout();
			}
		} catch (InvalidDataException e1) {
			JOptionPane.showMessageDialog(this, e1.getMessage(), UniverLanguage.getString("ui.SchedulePlanView.tipSeparator.title"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		GatherStatsParamBase ret = null;
		
		if(view instanceof SchemaSetView) {
			ret = ((SchemaSetView)view).getData();
		}
		else if(view instanceof TableSetView) {
			ret = ((TableSetView)view).getData();
		}
		// For any other view type ret stays null, so null is stored and later returned by open.
		setGatherStatsParam(ret);
		dispose();
	}

	/**
	 * 取消之后的操作
	 */
	private void cancelMethod() {
		dispose();
	}

	public GatherStatsParamBase getGatherStatsParam() {
		return gatherStatsParamBase;
	}

	public void setGatherStatsParam(GatherStatsParamBase gatherStatsParamBase) {
		this.gatherStatsParamBase = gatherStatsParamBase;
	}
}
