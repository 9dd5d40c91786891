package com.pelrano.vo.response;

import java.io.Serializable;

/**
 * Answer of /product/addAttachment: the id of the new attachment.
 */
public class ProductAddAttachmentResp implements Serializable {

	private static final long serialVersionUID = 4053534150356888952L;
	private Integer attachmentId;

	public Integer getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(Integer attachmentId) {
		this.attachmentId = attachmentId;
	}

}
