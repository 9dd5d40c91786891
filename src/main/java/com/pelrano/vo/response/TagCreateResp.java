package com.pelrano.vo.response;

import java.io.Serializable;

/**
 * Answer of /tag/create: the user tag created (or found by name).
 */
public class TagCreateResp implements Serializable {

	private static final long serialVersionUID = 8706986518227412831L;
	private Integer userTagId;
	private String tagName;

	public Integer getUserTagId() {
		return userTagId;
	}

	public void setUserTagId(Integer userTagId) {
		this.userTagId = userTagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

}
