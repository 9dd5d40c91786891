/*
 * Asks for a list of tags, with ukey, userId to pick whose tags, and size. size is a boxed Integer
 * that nothing defaults, so it may be left null.
 */
package com.pelrano.vo.request;

import java.io.Serializable;

/**
 * A null userId asks for the caller's own tags.
 */
public class TagListReq implements Serializable {

	private static final long serialVersionUID = -6306539708430790286L;
	private String ukey;
	private Integer userId;
	private Integer size;
	public String getUkey() {
		return ukey;
	}
	public void setUkey(String ukey) {
		this.ukey = ukey;
	}
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public Integer getSize() {
		return size;
	}
	public void setSize(Integer size) {
		this.size = size;
	}

}
