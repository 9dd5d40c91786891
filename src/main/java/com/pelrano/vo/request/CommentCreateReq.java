/*
 * Holds the fields of a request that adds a comment to a product: ukey, the product id, the
 * comment text and an optional user being answered. Each field is a plain property whose setter
 * stores the value without checks.
 */
package com.pelrano.vo.request;

import java.io.Serializable;

/**
 * userId is the user replied to; null for a comment on the product itself.
 */
public class CommentCreateReq implements Serializable {

	private static final long serialVersionUID = -7586256881233778609L;
	private String ukey;
	private Integer productId;
	private Integer userId;
	private String content;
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
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

}
