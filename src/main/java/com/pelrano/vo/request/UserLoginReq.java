/*
 * Holds the account and password as plain strings. There is no ukey field, and the setters store
 * their values as given, with no trimming or checks.
 */
package com.pelrano.vo.request;

import java.io.Serializable;

public class UserLoginReq implements Serializable {

	private static final long serialVersionUID = -2857395348638382234L;
	private String account;
	private String password;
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

}
