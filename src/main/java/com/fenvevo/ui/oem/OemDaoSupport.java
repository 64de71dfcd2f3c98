package com.fenvevo.ui.oem;

/**
 * 
 * @Description:OEM工具的dao层基类。</br>
 */
public class OemDaoSupport {
}
