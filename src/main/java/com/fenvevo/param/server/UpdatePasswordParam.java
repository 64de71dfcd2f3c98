/*
 * Carries a password change request as a plain bean: a user name, the old and new password, and a
 * seed, all strings read and written through getters and setters, with OscarParam as its base
 * type.
 */
package com.fenvevo.param.server;

import com.fenvevo.param.OscarParam;

public class UpdatePasswordParam extends OscarParam {
    private String userName;
    private String oldPsw;
    private String newPsw;
    private String seed;
    public UpdatePasswordParam(){
    }

    /**
     * Leaves seed null; only setSeed fills it.
     */
    public UpdatePasswordParam(String userName , String oldPsw , String newPsw){
        this.userName = userName;
        this.oldPsw = oldPsw;
        this.newPsw = newPsw;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOldPsw() {
        return oldPsw;
    }

    public void setOldPsw(String oldPsw) {
        this.oldPsw = oldPsw;
    }

    public String getNewPsw() {
        return newPsw;
    }

    public void setNewPsw(String newPsw) {
        this.newPsw = newPsw;
    }

    public String getSeed() {
        return seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }
}
