package com.pelrano.vo.response;

import java.io.Serializable;

/**
 * Answer of /product/addImage: the id of the new product image.
 */
public class ProductAddImageResp implements Serializable {

	private static final long serialVersionUID = 606061546871245222L;
	private Integer productImageId;

	public Integer getProductImageId() {
		return productImageId;
	}

	public void setProductImageId(Integer productImageId) {
		this.productImageId = productImageId;
	}

}
