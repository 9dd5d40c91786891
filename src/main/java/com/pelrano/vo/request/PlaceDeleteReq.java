package com.pelrano.vo.request;

import java.io.Serializable;

/**
 * Nothing in the app builds this request yet; it carries only the session key.
 */
public class PlaceDeleteReq implements Serializable {

	private static final long serialVersionUID = 519592804937783046L;
	private String ukey;
	public String getUkey() {
		return ukey;
	}
	public void setUkey(String ukey) {
		this.ukey = ukey;
	}

}
