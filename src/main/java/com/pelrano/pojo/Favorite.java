package com.pelrano.pojo;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * A favorite the current user made, kept on the phone. Rows are deleted by their productId
 * and userId columns.
 */
@Table(name="favorite")
public class Favorite implements Serializable {

	@Transient
	private static final long serialVersionUID = 8555180447091339303L;
	@Id
	private Integer id;
	private Integer productId;
	private Integer userId;
	public Integer getId() {
		return id;
	}
	public Integer getProductId() {
		return productId;
	}
	public Integer getUserId() {
		return userId;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setProductId(Integer productId) {
		this.productId = productId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
}
