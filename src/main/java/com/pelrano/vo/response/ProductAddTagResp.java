package com.pelrano.vo.response;

import java.io.Serializable;

/**
 * Answer of /tag/addProductTag: the id of the new link between the product and the tag, which
 * /tag/deleteProductTag takes to remove it again.
 */
public class ProductAddTagResp implements Serializable {

	private static final long serialVersionUID = 258092847045414605L;
	private Integer productTagId;

	public Integer getProductTagId() {
		return productTagId;
	}

	public void setProductTagId(Integer productTagId) {
		this.productTagId = productTagId;
	}

}
