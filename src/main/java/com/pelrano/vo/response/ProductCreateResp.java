package com.pelrano.vo.response;

import java.io.Serializable;

/**
 * Answer of /product/create: the id of the new product, unboxed into Message.arg1.
 */
public class ProductCreateResp implements Serializable {

	private static final long serialVersionUID = 8076412956960638048L;
	private Integer productId;

	public Integer getProductId() {
		return productId;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}

}
