/*
 * Carries only ukey and has no user id field, unlike TagListReq, which can name another user.
 */
package com.pelrano.vo.request;

import java.io.Serializable;

public class UserInfoReq implements Serializable {

	private static final long serialVersionUID = -1721546757844194379L;
	private String ukey;
	public String getUkey() {
		return ukey;
	}
	public void setUkey(String ukey) {
		this.ukey = ukey;
	}

}
