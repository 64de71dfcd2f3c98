package com.fenvevo.ui.oem.logicalbackup.gui;

/**
 * 
 * <p>Title: 逻辑备份任务参数设置接口</p>
 * <p>Description: 定义逻辑备份任务wizard页面需要实现的一些方法</p>
 */
public interface ILogicalBackupPage {
    /**
     * 检查页面参数输入有效性
     * @return boolean true有效，false无效
     */
    public boolean validateParameters();
    
    /**
     * 返回页面所设置的参数信息
     * @return String 页面参数设定
     */
    public String getParameters();
}
