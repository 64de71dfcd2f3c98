package com.fenvevo.entity.server;

import com.fenvevo.util.entity.OscarEntity;

/**
 * The ssl information.
 * 
 */
public class SslInfo extends OscarEntity
{

    /**
     * Use ssl wallet connect or not.
     */
    private boolean useWallet;

    /**
     * The wallet file name.
     */
    private String walletFile;

    /**
     * The wallet password.
     */
    private String walletPassword;

    /**
     * The user cert file.
     */
    private String userCertFile;

    /**
     * The user key file.
     */
    private String userKeyFile;

    /**
     * The user key password.
     */
    private String userKeyPassword;

    /**
     * The ca cert file.
     */
    private String caCertFile;

    /**
     * Default constructor.
     * 
     */
    public SslInfo()
    {

    }

    /**
     * Construct object with exact paramter values.
     * 
     * @param useWallet
     * @param walletFile
     * @param walletPassword
     * @param userCertFile
     * @param userKeyFile
     * @param userKeyPassword
     * @param caCertFile
     */
    public SslInfo(boolean useWallet, String walletFile, String walletPassword,
            String userCertFile, String userKeyFile, String userKeyPassword, String caCertFile)
    {
        this.useWallet = useWallet;

        this.walletFile = walletFile;
        this.walletPassword = walletPassword;

        this.userCertFile = userCertFile;
        this.userKeyFile = userKeyFile;
        this.userKeyPassword = userKeyPassword;

        this.caCertFile = caCertFile;
    }

    /**
     * Return whether use wallet connect.
     * 
     * @return boolean whether use wallet connect.
     */
    public boolean isUseWallet()
    {
        return useWallet;
    }

    /**
     * Set whether use wallet connect.
     * 
     * @param useWallet
     */
    public void setUseWallet(boolean useWallet)
    {
        this.useWallet = useWallet;
    }

    /**
     * @return the walletFile
     */
    public String getWalletFile()
    {
        return walletFile;
    }

    /**
     * @param walletFile
     *            the walletFile to set
     */
    public void setWalletFile(String walletFile)
    {
        this.walletFile = walletFile;
    }

    /**
     * @return the walletPassword
     */
    public String getWalletPassword()
    {
        return walletPassword;
    }

    /**
     * @param walletPassword
     *            the walletPassword to set
     */
    public void setWalletPassword(String walletPassword)
    {
        this.walletPassword = walletPassword;
    }

    /**
     * @param userCertFile
     *            the userCertFile to set
     */
    public void setUserCertFile(String userCertFile)
    {
        this.userCertFile = userCertFile;
    }

    /**
     * Return the value of user cert file.
     * 
     * @return String
     */
    public String getUserCertFile()
    {
        return userCertFile;
    }

    /**
     * Return the value of user key file.
     * 
     * @return String
     */
    public String getUserKeyFile()
    {
        return userKeyFile;
    }

    /**
     * Set the value of userKeyFile.
     * 
     * @param userKeyFile
     */
    public void setUserKeyFile(String userKeyFile)
    {
        this.userKeyFile = userKeyFile;
    }

    /**
     * Return the value of user key password.
     * 
     * @return String
     */
    public String getUserKeyPassword()
    {
        return userKeyPassword;
    }

    /**
     * Set the value of user key password.
     * 
     * @param userKeyPassword
     */
    public void setUserKeyPassword(String userKeyPassword)
    {
        this.userKeyPassword = userKeyPassword;
    }

    /**
     * Return the value of ca cert file.
     * 
     * @return String
     */
    public String getCaCertFile()
    {
        return caCertFile;
    }

    /**
     * Set the value of ca cert file.
     * 
     * @param caCertFile
     */
    public void setCaCertFile(String caCertFile)
    {
        this.caCertFile = caCertFile;
    }

    /**
     * walletFile:password/userCertFile:userKeyFile:userKeyPassword/caCertFile
     * 
     * @return String, toString
     */
    public String toString()
    {
        StringBuffer buff = new StringBuffer();

        // The wallet part appears only when useWallet is set; the wallet file and password are
        // otherwise ignored by toString and equals.
        if (useWallet)
        {
            if (walletFile != null)
            {
                buff.append(walletFile);
                buff.append(":");
            }
            // The password is appended even when null, printing the text "null".
            buff.append(walletPassword);
            buff.append("/");
        }

        if (userCertFile != null)
        {
            buff.append(userCertFile);
            buff.append(":");
        }

        if (userKeyFile != null)
        {
            buff.append(userKeyFile);
            buff.append(":");
        }

        // The key password is always appended, null or not, followed by the separator before the
        // CA file.
        buff.append(userKeyPassword);

        buff.append("/");

        if (caCertFile != null)
        {
            buff.append(caCertFile);
        }

        // Example without wallet: cert "c.pem", key "k.pem", null key password, CA "ca.pem" gives
        // "c.pem:k.pem:null/ca.pem".
        return buff.toString();
    }

    /**
     * Judge whether the two ssl information is equal.
     * 
     * @return boolean, return true if equal, otherwise return false.
     */
    public boolean equals(Object obj)
    {
        // Equality compares the toString text, so passwords take part in it; the type of obj is
        // not checked.
        if (obj == null)
        {
            return false;
        }
        boolean equal = false;
        if (this.toString().equals(obj.toString()))
        {
            equal = true;
        }

        return equal;
    }
}
