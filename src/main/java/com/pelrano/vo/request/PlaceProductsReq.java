/*
 * Requests products by place: placeId and subPlaceId select the place, and maxId and size page
 * through the result. All are unchecked properties set one by one.
 */
package com.pelrano.vo.request;

import java.io.Serializable;

public class PlaceProductsReq implements Serializable {

	private static final long serialVersionUID = 7816114150067906531L;
	private String ukey;
	private Integer placeId;
	private Integer subPlaceId;
	/**
	 * maxId comes from the previous PlaceProductsResp.maxId. Every field here is a boxed Integer
	 * with no default, so any one of them may be null.
	 */
	private Integer maxId;
	private Integer size;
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
	public Integer getSubPlaceId() {
		return subPlaceId;
	}
	public void setSubPlaceId(Integer subPlaceId) {
		this.subPlaceId = subPlaceId;
	}
	public Integer getMaxId() {
		return maxId;
	}
	public void setMaxId(Integer maxId) {
		this.maxId = maxId;
	}
	public Integer getSize() {
		return size;
	}
	public void setSize(Integer size) {
		this.size = size;
	}

}
