package com.pelrano.vo.response;

import com.pelrano.vo.DaynamicFeedVo;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /feed/feeds: one page of DaynamicFeedVo.
 * maxId is the paging cursor the client sends back as the next request's maxId.
 */
public class FeedsResp implements Serializable {

	private static final long serialVersionUID = 7646942363919820996L;
	private Integer maxId;
	private List<DaynamicFeedVo> array;

	public Integer getMaxId() {
		return maxId;
	}

	public void setMaxId(Integer maxId) {
		this.maxId = maxId;
	}

	public List<DaynamicFeedVo> getArray() {
		return array;
	}

	public void setArray(List<DaynamicFeedVo> array) {
		this.array = array;
	}

}
