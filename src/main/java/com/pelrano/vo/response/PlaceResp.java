package com.pelrano.vo.response;

import com.pelrano.vo.PlaceVo;

import java.io.Serializable;

/**
 * Answer of /place/place: one place with its sub places.
 */
public class PlaceResp implements Serializable {

	private static final long serialVersionUID = 2109951776492342013L;
	private PlaceVo placeVo;

	public PlaceVo getPlaceVo() {
		return placeVo;
	}

	public void setPlaceVo(PlaceVo placeVo) {
		this.placeVo = placeVo;
	}

}
