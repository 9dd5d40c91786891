package com.pelrano.vo.response;

import java.io.Serializable;

/**
 * Answer of /public/version: the latest published version. versionCode is compared with the
 * installed one and must not be null; url is what gets downloaded.
 */
public class PublicVersionResp implements Serializable {

	private static final long serialVersionUID = 378890086618821674L;
	private Integer versionCode;
	private String versionName;
	private String url;

	public Integer getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
