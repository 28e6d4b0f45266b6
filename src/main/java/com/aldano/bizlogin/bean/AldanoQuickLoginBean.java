package com.aldano.bizlogin.bean;

import java.io.Serializable;

/**
 * A saved test account offered by the quick-login list: the account name and its password.
 */
public class AldanoQuickLoginBean implements Serializable {

    private final String account;
    private final String password;

    public AldanoQuickLoginBean(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
