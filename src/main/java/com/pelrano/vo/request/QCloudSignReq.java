/*
 * Carries only ukey, so the request has no parameters beyond it.
 */
package com.pelrano.vo.request;

import java.io.Serializable;

public class QCloudSignReq implements Serializable {

	private static final long serialVersionUID = -6037457585327693585L;
	private String ukey;
	public String getUkey() {
		return ukey;
	}
	public void setUkey(String ukey) {
		this.ukey = ukey;
	}

}
