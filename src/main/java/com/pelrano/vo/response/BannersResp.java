/*
 * Wraps the BannerFeedVo items under the single property array. No default is set, so a fresh
 * instance holds null until setArray is called.
 */
package com.pelrano.vo.response;

import com.pelrano.vo.BannerFeedVo;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /banner/banners. array must not be null.
 */
public class BannersResp implements Serializable {

	private static final long serialVersionUID = 4363862597268821456L;
	private List<BannerFeedVo> array;

	public List<BannerFeedVo> getArray() {
		return array;
	}

	public void setArray(List<BannerFeedVo> array) {
		this.array = array;
	}

}
