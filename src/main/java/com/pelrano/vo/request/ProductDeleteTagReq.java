/*
 * Removes one product-tag link by its productTagId, the value ProductAddTagResp returned, so
 * neither the product nor the tag name is sent.
 */
package com.pelrano.vo.request;

import java.io.Serializable;

public class ProductDeleteTagReq implements Serializable {

	private static final long serialVersionUID = -7128461810574375089L;
	private String ukey;
	private Integer productTagId;
	public String getUkey() {
		return ukey;
	}
	public void setUkey(String ukey) {
		this.ukey = ukey;
	}
	public Integer getProductTagId() {
		return productTagId;
	}
	public void setProductTagId(Integer productTagId) {
		this.productTagId = productTagId;
	}

}
