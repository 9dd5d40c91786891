package com.pelrano.vo.request;

import java.io.Serializable;

/**
 * imageFile is the uploaded image's URL, or the local path when saving sends it without an upload.
 */
public class PlaceUpdateReq implements Serializable {

	private static final long serialVersionUID = 437679559365914284L;
	private String ukey;
	private Integer placeId;
	private String placeName;
	private String imageFile;
	public String getUkey() {
		return ukey;
	}
	public void setUkey(String ukey) {
		this.ukey = ukey;
	}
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
	public String getImageFile() {
		return imageFile;
	}
	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}

}
