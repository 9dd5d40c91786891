package com.pelrano.vo.response;

import java.io.Serializable;

/**
 * Answer of /product/createComment: the id of the new comment.
 */
public class CommentCreateResp implements Serializable {

	private static final long serialVersionUID = 6220373630236679771L;
	private Integer commentId;

	public Integer getCommentId() {
		return commentId;
	}

	public void setCommentId(Integer commentId) {
		this.commentId = commentId;
	}

}
