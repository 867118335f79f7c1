/*
 * Plain holder of the account, password, member id and time that AccountDao.saveAccount copies
 * into the account table's columns of the same meaning.
 */
package com.app.model;

/**
 * A registered account as AccountDao stores it.
 */
public class AccountInfo {
    private String account;
    private String password;
    private String memberId;
    /**
     * Kept as a string and stored as given in a TEXT column.
     */
    private String time;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
