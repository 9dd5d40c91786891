package com.pelrano.vo.response;

import com.pelrano.vo.ProductVo;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /product/placeProducts: one page of ProductVo.
 * maxId is the paging cursor the client sends back as the next request's maxId.
 */
public class PlaceProductsResp implements Serializable {

	private static final long serialVersionUID = 1972082665712176084L;
	private Integer maxId;
	private List<ProductVo> array;

	public Integer getMaxId() {
		return maxId;
	}

	public void setMaxId(Integer maxId) {
		this.maxId = maxId;
	}

	public List<ProductVo> getArray() {
		return array;
	}

	public void setArray(List<ProductVo> array) {
		this.array = array;
	}

}
