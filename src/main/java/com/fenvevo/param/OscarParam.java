package com.fenvevo.param;

/**
 * OScar对外参数<br/>
 * <BR>
 */
public class OscarParam {

	// 构造函数
	/**
	 * OScar对外参数
	 */
	public OscarParam() {
	}
}
