package com.pelrano.vo.response;

import com.pelrano.vo.CommentVo;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /feed/interaction. The counts may be null (they are shown as text); commentMaxId is
 * unboxed into an int and comments is appended with addAll, so neither may be null.
 */
public class InteractionResp implements Serializable {

	private static final long serialVersionUID = 7993788405184598860L;
	private Integer favoriteCount;//赞的数量
	private Integer collectionCount;//收藏数量
	private Integer commentCount;//评论数量
	private Integer commentMaxId;
	private List<CommentVo> comments;

	public Integer getFavoriteCount() {
		return favoriteCount;
	}

	public void setFavoriteCount(Integer favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public Integer getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(Integer collectionCount) {
		this.collectionCount = collectionCount;
	}

	public Integer getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}

	public Integer getCommentMaxId() {
		return commentMaxId;
	}

	public void setCommentMaxId(Integer commentMaxId) {
		this.commentMaxId = commentMaxId;
	}

	public List<CommentVo> getComments() {
		return comments;
	}

	public void setComments(List<CommentVo> comments) {
		this.comments = comments;
	}

}
