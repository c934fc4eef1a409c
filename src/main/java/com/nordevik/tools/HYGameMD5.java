/*
 * Hex MD5 digests of a string's UTF-8 bytes, in lower or upper case.
 */
package com.nordevik.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具
 */
public class HYGameMD5 {
	public static String lowerCaseMd5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Formatter treats a negative byte as unsigned, so -1 prints as ff; the 16-byte
				// digest always yields 32 hex characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String upperCaseMd5(String str) {
		return lowerCaseMd5(str).toUpperCase();
	}
}
