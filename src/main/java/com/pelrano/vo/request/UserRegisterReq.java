/*
 * Holds account, password and nick as plain strings. Like UserLoginReq it has no ukey, and each
 * setter stores its value without checks, so any field may be null.
 */
package com.pelrano.vo.request;

import java.io.Serializable;

public class UserRegisterReq implements Serializable {

	private static final long serialVersionUID = -7838984641234256783L;
	private String account;
	private String password;
	private String nick;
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
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}

}
