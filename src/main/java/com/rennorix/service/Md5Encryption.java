/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 uppercase hex digits; the checked
 * exceptions are wrapped, since the Java platform must provide both MD5 and UTF-8.
 */
package com.rennorix.service;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码 MD5 加密
 */
public class Md5Encryption {

	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02X prints a byte as unsigned, padded to two digits: 10 becomes "0A" and -1
				// becomes "FF".
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
