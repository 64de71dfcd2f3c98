/*
 * Error reply entity holding a code and a description as strings, created empty and filled through
 * its setters.
 */
package com.fenvevo.entity.common;

import com.fenvevo.util.entity.OscarEntity;

/**
 * 代理返回的错误信息：错误码和错误描述
 */
public class OscarError extends OscarEntity {
	private String code;
	private String info;

	public OscarError() {
		super();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
