/*
 * Streams the file at an UpdataInfo's Url into dir under its Apkname plus ".apk", reporting bytes
 * read to a ProgressDialog; any failure is thrown to the caller.
 */
package com.rennorix.util;

import android.app.ProgressDialog;

import com.rennorix.model.UpdataInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本 apk
 */
public class DownLoadManager {

	public static File getFileFromServer(UpdataInfo info, ProgressDialog pd,
			File dir) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(info.getUrl())
				.openConnection();
		conn.setConnectTimeout(10000);
		// getContentLength is -1 when the server sends no length.
		pd.setMax(conn.getContentLength());
		InputStream in = conn.getInputStream();
		// An existing file with this name is overwritten.
		File file = new File(dir, info.getApkname() + ".apk");
		FileOutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		int len;
		int total = 0;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			total += len;
			// Progress is the running byte total, e.g. after three full reads it is 3072.
			pd.setProgress(total);
		}
		out.close();
		in.close();
		conn.disconnect();
		return file;
	}
}
