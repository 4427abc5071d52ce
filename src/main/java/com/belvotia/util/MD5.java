/*
 * MD5 hashing helpers used to sign platform requests.
 */
package com.belvotia.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** 32 位小写 md5 */
	public static String getMD5(String src) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff and "%02x" gives two lowercase hex digits per byte, so the
				// 16-byte digest always becomes 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// MD5 and UTF-8 are always available on Java platforms, so this is rethrown unchecked
			// rather than passed to callers.
			throw new IllegalStateException(e);
		}
	}

	/** uid 与 session 的 md5 */
	public static String Stringmd5() {
		// Empty until login sets uid and session_id.
		return getMD5(Conet.uid + Conet.session_id);
	}
}
