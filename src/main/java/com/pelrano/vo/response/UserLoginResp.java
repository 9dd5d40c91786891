package com.pelrano.vo.response;

import com.pelrano.enums.GenderType;

import java.io.Serializable;

/**
 * Answer of /user/login: the session key and the user.
 * The accessors of qAppId and qAppSign keep the lower-case q (getqAppId), so the JSON names are
 * qAppId and qAppSign; getQAppId would map to qappId. userId and qAppId must not be null.
 */
public class UserLoginResp implements Serializable {

	private static final long serialVersionUID = 2483923017438247284L;
	private String ukey;
	private Integer userId;
	private Integer qAppId;
	private String qAppSign;
	private String account;
	private String name;
	private String headImage;//头像
	private GenderType sex;//性别

	public String getUkey() {
		return ukey;
	}

	public void setUkey(String ukey) {
		this.ukey = ukey;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getqAppId() {
		return qAppId;
	}

	public void setqAppId(Integer qAppId) {
		this.qAppId = qAppId;
	}

	public String getqAppSign() {
		return qAppSign;
	}

	public void setqAppSign(String qAppSign) {
		this.qAppSign = qAppSign;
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

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public GenderType getSex() {
		return sex;
	}

	public void setSex(GenderType sex) {
		this.sex = sex;
	}

}
