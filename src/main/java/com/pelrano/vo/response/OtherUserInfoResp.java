package com.pelrano.vo.response;

import com.pelrano.enums.GenderType;

import java.io.Serializable;

/**
 * Answer of /user/otherInfo. A null userId means no such user. The head image is named
 * image here (headImage in UserVo and UserLoginResp).
 */
public class OtherUserInfoResp implements Serializable {

	private static final long serialVersionUID = 614361481081019148L;
	private Integer userId;
	private String account;
	private String name;
	private String image;//头像
	private GenderType sex;//性别

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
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
