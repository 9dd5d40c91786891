package com.pelrano.vo.response;

import java.io.Serializable;

/**
 * Answer of /product/createFavorite: the id of the favorite.
 */
public class FavoriteCreateResp implements Serializable {

	private static final long serialVersionUID = 3905404853373036133L;
	private Integer favoriteId;

	public Integer getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(Integer favoriteId) {
		this.favoriteId = favoriteId;
	}

}
