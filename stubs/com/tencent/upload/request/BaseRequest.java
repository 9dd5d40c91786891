// Stand-in for the upload SDK's BaseRequest (com.tencent.upload.request): a cloud command and its JCE struct.
package com.tencent.upload.request;

import com.qq.taf.jce.JceStruct;

public class BaseRequest {

	private String cmd;

	/** Set by the subclass constructor; NetworkTransport encodes it as the request body. */
	protected JceStruct request;

	public BaseRequest(String cmd) {
		this.cmd = cmd;
	}

	public String getCmd() {
		return cmd;
	}

	public JceStruct getRequest() {
		return request;
	}

	/**
	 * A request that is not sent in chunks is complete once sent.
	 */
	public boolean isComplete() {
		return true;
	}
}
