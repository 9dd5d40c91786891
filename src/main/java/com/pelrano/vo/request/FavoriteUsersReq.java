/*
 * Asks for one page of the users linked by favorite to the product named by productId, and carries
 * ukey with it.
 */
package com.pelrano.vo.request;

import java.io.Serializable;

public class FavoriteUsersReq implements Serializable {

	private static final long serialVersionUID = 2418795564977606635L;
	private String ukey;
	private Integer productId;
	/**
	 * maxId is the cursor taken from the previous FavoriteUsersResp and sent back to get the next
	 * page. It and size are boxed, so either may be left null.
	 */
	private Integer maxId;
	private Integer size;
	public String getUkey() {
		return ukey;
	}
	public void setUkey(String ukey) {
		this.ukey = ukey;
	}
	public Integer getProductId() {
		return productId;
	}
	public void setProductId(Integer productId) {
		this.productId = productId;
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
