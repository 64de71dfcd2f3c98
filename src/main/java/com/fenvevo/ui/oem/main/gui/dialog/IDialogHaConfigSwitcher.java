package com.fenvevo.ui.oem.main.gui.dialog;

import com.fenvevo.exception.OscarException;

import java.util.List;

/**
 * ha配置切换的公共接口
 */
public interface IDialogHaConfigSwitcher {

  /**
   * ha配置名称列表
   */
  List<String> getHaConfigList() throws OscarException;
}
