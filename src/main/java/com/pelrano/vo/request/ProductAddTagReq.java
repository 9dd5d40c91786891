/*
 * Adds a tag to a product. tagName carries the tag as text rather than as an id, and productId
 * names the product. The link is later removed through the productTagId carried by
 * ProductDeleteTagReq.
 */
package com.pelrano.vo.request;

import java.io.Serializable;

public class ProductAddTagReq implements Serializable {

	private static final long serialVersionUID = -6345817364203986668L;
	private String ukey;
	private Integer productId;
	private String tagName;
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
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

}
