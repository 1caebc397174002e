/*
 * Holds a version record: name, download Url, description, status and apk name. DownLoadManager
 * uses the Url and Apkname to fetch and name the downloaded file.
 */
package com.rennorix.model;

/**
 * 描述: 服务器返回的新版本信息
 */
public class UpdataInfo {

	String VersionName;
	String Url;
	String Description;
	int Staus;
	String Apkname;

	public String getVersionName() {
		return VersionName;
	}

	public void setVersionName(String versionName) {
		VersionName = versionName;
	}

	/**
	 * Opened as-is by DownLoadManager.getFileFromServer.
	 */
	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public int getStaus() {
		return Staus;
	}

	public void setStaus(int staus) {
		Staus = staus;
	}

	public String getApkname() {
		return Apkname;
	}

	public void setApkname(String apkname) {
		Apkname = apkname;
	}
}
