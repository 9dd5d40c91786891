package com.pelrano.vo.request;

import java.io.Serializable;

/**
 * Nothing in the app builds this request yet; it carries only the session key.
 */
public class SystemMessageCleanReq implements Serializable {

	private static final long serialVersionUID = -3802124840044059554L;
	private String ukey;
	public String getUkey() {
		return ukey;
	}
	public void setUkey(String ukey) {
		this.ukey = ukey;
	}

}
