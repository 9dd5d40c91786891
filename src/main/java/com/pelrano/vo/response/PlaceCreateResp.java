package com.pelrano.vo.response;

import java.io.Serializable;

/**
 * Answer of /place/create: the new place (or sub place) and its stored image path.
 */
public class PlaceCreateResp implements Serializable {

	private static final long serialVersionUID = 2207259781948904799L;
	private Integer placeId;
	private String placeName;
	private String filePath;

	public Integer getPlaceId() {
		return placeId;
	}

	public void setPlaceId(Integer placeId) {
		this.placeId = placeId;
	}

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

}
