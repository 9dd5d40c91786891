/*
 * Carries ukey and the id of the product to mark as a favorite. The setters do no checks, so
 * either field may stay null.
 */
package com.pelrano.vo.request;

import java.io.Serializable;

public class FavoriteCreateReq implements Serializable {

	private static final long serialVersionUID = 343663905154671610L;
	private String ukey;
	private Integer productId;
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

}
