package com.pelrano.vo.response;

import java.io.Serializable;

/**
 * Answer of /user/exists. exists is unboxed by the callers, so it must not be null.
 */
public class UserExistResp implements Serializable {

	private static final long serialVersionUID = 4885182324862434016L;
	private Boolean exists;

	public Boolean getExists() {
		return exists;
	}

	public void setExists(Boolean exists) {
		this.exists = exists;
	}

}
