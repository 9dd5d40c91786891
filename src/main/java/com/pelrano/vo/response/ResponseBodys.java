package com.pelrano.vo.response;

import com.pelrano.enums.ResponseStatus;

import java.io.Serializable;

/**
 * The envelope of every answer: {"status":..., "errmsg":..., "data":...}. status goes on the wire
 * as the constant name (SUCCESS or FAILURE), not as ResponseStatus.toString(). Parse it with an
 * anonymous TypeReference so that data comes back as T.
 */
public class ResponseBodys<T> implements Serializable {

	private static final long serialVersionUID = 3651842867021735408L;
	private ResponseStatus status;
	private String errmsg;
	private T data;

	public ResponseStatus getStatus() {
		return status;
	}

	public void setStatus(ResponseStatus status) {
		this.status = status;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

}
