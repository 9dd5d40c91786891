package com.pelrano.vo.request;

import java.io.Serializable;

/**
 * filePath is first the local file, then the URL the upload gave it.
 */
public class ProductAddAttachmentReq implements Serializable {

	private static final long serialVersionUID = 3755944935401542486L;
	private String ukey;
	private Integer productId;
	private String filePath;
	public String getUkey() {
		return ukey;
	}
	public void setUkey(String ukey) {
		this.ukey = ukey;
	}
	public Integer getProductId() {
		return productId;
	}
	public void setProductId(Integer productId) {
		this.productId = productId;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

}
