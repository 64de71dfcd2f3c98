package com.fenvevo.entity;

/**
 * Holds SSL connection settings: a wallet path and password with an isWallet flag, a user
 * certificate, key and key password, a CA certificate, and success and setUserssl flags. It only
 * stores values; nothing here reads or checks files.
 */
public class SslInfo {
	private boolean success;
	/**
	 * Starts false; success and setUserssl also start false as Java booleans, and every string
	 * starts null.
	 */
	private boolean isWallet = false;
	private String walletPath;
	private String walletPass;
	private String usercert;
	private String userkey;
	private String userkeypwd;
	private String cacert;
	private boolean setUserssl;

	public boolean isSetUserssl() {
		return setUserssl;
	}

	/**
	 * Named setSetUserssl because the field itself is setUserssl.
	 */
	public void setSetUserssl(boolean setUserssl) {
		this.setUserssl = setUserssl;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isWallet() {
		return isWallet;
	}

	public String getWalletPath() {
		return walletPath;
	}

	public String getWalletPass() {
		return walletPass;
	}

	public String getUsercert() {
		return usercert;
	}

	public String getUserkey() {
		return userkey;
	}

	public String getUserkeypwd() {
		return userkeypwd;
	}

	public String getCacert() {
		return cacert;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setWallet(boolean isWallet) {
		this.isWallet = isWallet;
	}

	public void setWalletPath(String walletPath) {
		this.walletPath = walletPath;
	}

	public void setWalletPass(String walletPass) {
		this.walletPass = walletPass;
	}

	public void setUsercert(String usercert) {
		this.usercert = usercert;
	}

	public void setUserkey(String userkey) {
		this.userkey = userkey;
	}

	public void setUserkeypwd(String userkeypwd) {
		this.userkeypwd = userkeypwd;
	}

	public void setCacert(String cacert) {
		this.cacert = cacert;
	}
}
