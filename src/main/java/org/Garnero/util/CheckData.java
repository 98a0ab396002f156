/*
 * Tests strings against an email-address pattern, compiling the regular expression anew on each
 * call.
 */
package org.Garnero.util;

import java.util.regex.Pattern;

/**
 * 数据格式检测
 */
public class CheckData {

	/**
	 * 检测电子邮箱地址格式，例如 name@example.com
	 */
	public static boolean isEmail(String str) {
		Pattern pattern = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
		return pattern.matcher(str).matches();
	}
}
