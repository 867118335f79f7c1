package com.app.model;

/**
 * The registered user's own account, as the register answer gives it.
 */
public class User {
    private String id;
    private String account;
    private String password;

    /**
     * ApiClient stores this id in SettingsManager after a register answer.
     */
    public String getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
