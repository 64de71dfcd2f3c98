/*
 * Static helpers that show JOptionPane dialogs, mostly with localized titles. showDialog picks the
 * icon from the messageType argument. Only the question case returns the user's choice. The named
 * helpers each fix one message type and title.
 */
package com.fenvevo.ui.navigation.framework;

import com.fenvevo.anywhere.UniverLanguage;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DefaultInfoDialog {

  /**
   * 根据messageType 显示不同的InfoDialog
   * 
   * @param message 信息内容 
   * @param messageType 信息类型
   * @param title 标题
   * @return int
   */
  public static int showDialog(String message, int messageType, String title) {

    // A null parent makes JOptionPane use its default frame, centred on the screen.
    return showDialog(null, message, messageType, title);
  }

  /**
   * 根据messageType 显示不同的InfoDialog
   * 
   * @param component Component对象 
   * @param message 信息内容 
   * @param messageType 信息类型
   * @param title 标题
   * @return int
   */
  public static int showDialog(Component component, String message, int messageType, String title) {
    // Returned unchanged for every type except QUESTION_MESSAGE, so callers get -1 for plain
    // message boxes.
    int returnValue = JOptionPane.CLOSED_OPTION;
    switch (messageType) {
      case JOptionPane.PLAIN_MESSAGE:
        // 原始信息或非标准信息
        JOptionPane.showMessageDialog(component, message, title, JOptionPane.PLAIN_MESSAGE);
        break;
      case JOptionPane.ERROR_MESSAGE:
        // 错误信息
        JOptionPane.showMessageDialog(component, message, title, JOptionPane.ERROR_MESSAGE);
        break;
      case JOptionPane.INFORMATION_MESSAGE:
        // 提示信息
        JOptionPane.showMessageDialog(component, message, title, JOptionPane.INFORMATION_MESSAGE);
        break;
      case JOptionPane.WARNING_MESSAGE:
        // 警告信息
        JOptionPane.showMessageDialog(component, message, title, JOptionPane.WARNING_MESSAGE);
        break;
      // Yes/no prompt that returns YES_OPTION (0), NO_OPTION (1) or CLOSED_OPTION (-1) if the user
      // closes the dialog.
      case JOptionPane.QUESTION_MESSAGE:
        // 问题信息
        returnValue = JOptionPane.showOptionDialog(component, message, title, JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE, null, null, null);
        break;
      // An unrecognised type ignores the given title and uses JOptionPane's default title and
      // information icon.
      default:
        // 输出默认信息对话框
        JOptionPane.showMessageDialog(component, message);
    }
    return returnValue;
  }

  public static void showErrorDialog(Component component, String message) {
    JOptionPane.showMessageDialog(component, message, UniverLanguage
        .getString("ui.DefaultInfoDialog.message.type.error"), JOptionPane.ERROR_MESSAGE);
  }
  
  public static void showWarningDialog(Component component, String message) {
    JOptionPane.showMessageDialog(component, message, UniverLanguage
        .getString("ui.DefaultInfoDialog.message.type.warning"), JOptionPane.WARNING_MESSAGE);
  }
  
  public static void showInformationgDialog(Component component, String message) {
    JOptionPane.showMessageDialog(component, message, UniverLanguage
        .getString("ui.DefaultInfoDialog.message.type.information"), JOptionPane.INFORMATION_MESSAGE);
  }
  
  /**
   * Shows the question icon with the information title and returns the yes/no choice as in
   * showDialog.
   */
  public static int showOptionDialog(Component component, String message){
    return JOptionPane.showOptionDialog(component, message, UniverLanguage
        .getString("ui.DefaultInfoDialog.message.type.information"), JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE, null, null, null);
  }
}
