/*
 * String helpers that accept null: an emptiness check, UTF-8 URL encoding that returns the input
 * as it was if the charset is missing, and equality where two nulls count as equal.
 */
package com.yy.util.text;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** UTF-8 URL编码 */
	public static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
