/*
 * Names one place by placeId, plus ukey. Neither setter checks its value, so either field may be
 * null.
 */
package com.pelrano.vo.request;

import java.io.Serializable;

public class PlaceReq implements Serializable {

	private static final long serialVersionUID = 2844726638187880809L;
	private String ukey;
	private Integer placeId;
	public String getUkey() {
		return ukey;
	}
	public void setUkey(String ukey) {
		this.ukey = ukey;
	}
	public Integer getPlaceId() {
		return placeId;
	}
	public void setPlaceId(Integer placeId) {
		this.placeId = placeId;
	}

}
