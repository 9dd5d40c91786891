/*
 * Carries the user fields that can be changed (name, image and sex), together with ukey. Each is
 * an independent property, so fields left unset stay null.
 */
package com.pelrano.vo.request;

import com.pelrano.enums.GenderType;

import java.io.Serializable;

public class UserUpdateReq implements Serializable {

	private static final long serialVersionUID = 397557401589616168L;
	private String ukey;
	private String name;
	/**
	 * The field is named image here, as in OtherUserInfoResp, rather than headImage as in UserVo.
	 */
	private String image;
	/**
	 * sex takes the GenderType enum, so only one of its constants or null can be stored.
	 */
	private GenderType sex;
	public String getUkey() {
		return ukey;
	}
	public void setUkey(String ukey) {
		this.ukey = ukey;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public GenderType getSex() {
		return sex;
	}
	public void setSex(GenderType sex) {
		this.sex = sex;
	}

}
