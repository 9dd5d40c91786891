package com.pelrano.vo.response;

import com.pelrano.vo.UserVo;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /user/collectionUsers: one page of UserVo.
 * maxId is the paging cursor the client sends back as the next request's maxId.
 * maxId is unboxed into Message.arg1, so it must not be null.
 */
public class CollectionUsersResp implements Serializable {

	private static final long serialVersionUID = 2865670983550582840L;
	private Integer maxId;
	private List<UserVo> array;

	public Integer getMaxId() {
		return maxId;
	}

	public void setMaxId(Integer maxId) {
		this.maxId = maxId;
	}

	public List<UserVo> getArray() {
		return array;
	}

	public void setArray(List<UserVo> array) {
		this.array = array;
	}

}
