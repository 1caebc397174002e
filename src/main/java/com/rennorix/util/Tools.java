/*
 * Shared helpers: a self-showing loading dialog, network and screen queries, JSON array parsing,
 * stream reading and HTTP calls. All HTTP helpers go through request, which turns a non-200 reply
 * or an IOException into null, and they block, so they must run off the UI thread.
 */
package com.rennorix.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 公用工具：加载框、网络状态、屏幕尺寸、JSON 与 HTTP 请求
 */
public class Tools {

	/**
	 * 显示一个加载对话框
	 */
	public static ProgressDialog getDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载，请稍候...");
		// Already showing on return; the caller owns it and must dismiss it.
		dialog.show();
		return dialog;
	}

	/**
	 * 网络是否连接
	 */
	public static boolean getNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives false.
		return info != null && info.isConnected();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 把字符串解析为 JSONArray，不是数组时返回 null
	 */
	public static JSONArray getJsonArray(String json) {
		try {
			return new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** GET 请求，失败返回 null */
	public static String readParse(String url) {
		return request(url, false);
	}

	/** GET 请求，失败返回 null */
	public static String getURLData(String url) {
		// Same as readParse.
		return request(url, false);
	}

	/** 把 url 的参数作为表单 POST，失败返回 null */
	public static String reqMyPost(String url) {
		return request(url, true);
	}

	/** 把 url 的参数作为表单 POST，失败返回 "网络异常" */
	public static String reqByPost(String url) {
		String result = request(url, true);
		// Callers get the text "网络异常" rather than null on failure.
		return result == null ? "网络异常" : result;
	}

	/** 读出整个流（UTF-8）并关闭 */
	public static String read(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			body.write(buffer, 0, len);
		}
		// Closes the stream it was given, even for callers that opened it themselves.
		in.close();
		return body.toString("UTF-8");
	}

	private static String request(String url, boolean post) {
		HttpURLConnection conn = null;
		try {
			String form = null;
			// For POST the query string becomes the body: "…/a?x=1&y=2" posts "x=1&y=2" to "…/a".
			// GET sends the URL unchanged.
			int query = url.indexOf('?');
			if (post && query >= 0) {
				form = url.substring(query + 1);
				url = url.substring(0, query);
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				// A POST URL without '?' sends an empty body.
				out.write((form == null ? "" : form).getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, including redirects and empty 204 replies, yields null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return read(conn.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
