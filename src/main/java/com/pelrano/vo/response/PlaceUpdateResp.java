package com.pelrano.vo.response;

import java.io.Serializable;

/**
 * Answer of /place/update: the stored image path of the place.
 */
public class PlaceUpdateResp implements Serializable {

	private static final long serialVersionUID = 1493478119729560025L;
	private String filePath;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

}
