/*
 * Holds version, description, apk URL and status as strings; there are setters only, and
 * Serializable lets it travel through Java serialization.
 */
package com.rennorix.model;

import java.io.Serializable;

/**
 * 描述: 版本信息，由 UpdateService 填充
 */
public class Update_Been implements Serializable {

	String Version;
	String Description;
	String Apkurl;
	String Status;

	public void setVersion(String version) {
		Version = version;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void setApkurl(String apkurl) {
		Apkurl = apkurl;
	}

	public void setStatus(String status) {
		Status = status;
	}
}
