/*
 * Holds only an account string to look up. Unlike most requests here, it carries no ukey.
 */
package com.pelrano.vo.request;

import java.io.Serializable;

public class UserExistReq implements Serializable {

	private static final long serialVersionUID = -8288857484438488886L;
	private String account;
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}

}
