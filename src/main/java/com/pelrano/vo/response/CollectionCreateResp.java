package com.pelrano.vo.response;

import java.io.Serializable;

/**
 * Answer of /product/createCollection: the id of the collection, unboxed into Message.arg1.
 */
public class CollectionCreateResp implements Serializable {

	private static final long serialVersionUID = 6418204861421624996L;
	private Integer collectionId;

	public Integer getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(Integer collectionId) {
		this.collectionId = collectionId;
	}

}
