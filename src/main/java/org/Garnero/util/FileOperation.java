/*
 * Reads and writes files in the app's private storage through Context, in two matching pairs:
 * write and read move a single string, and store and load move a Properties object. Writes replace
 * the whole file. read, load and store catch any exception, so callers get an empty result, or
 * nothing happens, rather than an exception.
 */
package org.Garnero.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/*******************************************************************************
 * 
 * 功 能： 文件读写操作
 * 此类用来实现对应用私有目录中文件的读写操作，与java中的Stream操作差不多。
 * 
 ******************************************************************************/

public class FileOperation {

	/**
	 * 从文件中读取信息
	 * 
	 * @param context
	 *            用于获取文件流
	 * @param fName
	 *            文件名称
	 * @return 返回读取到的字符串
	 */
	public static String read(Context context, String fName) {
		String res = "";
		try {
			FileInputStream fis = context.openFileInput(fName);
			BufferedReader in = new BufferedReader(new InputStreamReader(fis));
			// Only the first line is returned. An empty file gives null here, while a missing or
			// unreadable file ends in the catch and gives an empty string.
			res = in.readLine();
			if (res != null)
				res = new String(res.getBytes(), "UTF-8");
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
			res = "";
		}
		return res;
	}

	/***
	 * 从文件读取配置属性
	 * 
	 * @param context
	 *            用于获取文件流
	 * @param fName
	 *            文件名称
	 */
	public static Properties load(Context context, String fName) {
		Properties properties = new Properties();

		try {
			FileInputStream fis = context.openFileInput(fName);
			// A missing or unreadable file leaves the Properties empty rather than failing.
			properties.load(fis);
			fis.close();
		} catch (Exception ex) {
		}
		return properties;
	}

	/**
	 * 将配置文件写入到文件中
	 * 
	 * @param context
	 *            用于获取文件流
	 * @param fName
	 *            文件名称
	 * @param p
	 *            要存储的Properties对象
	 */
	public static void store(Context context, String fName, Properties p) {
		try {
			// MODE_PRIVATE replaces any earlier content, so the stored set must hold every key
			// that should remain.
			FileOutputStream fos = context.openFileOutput(fName,
					Context.MODE_PRIVATE);
			p.store(fos, "");
			fos.close();
		} catch (Exception ex) {

		}
	}

	/**
	 * 向文件写入字符串
	 * 
	 * @param context
	 *            用于获取文件流
	 * @param fileStr
	 *            文件名称
	 * @param msg
	 *            要写入的字符串信息
	 */
	public static void write(Context context, String fileStr, String msg) {
		// 定义文件流对象
		DataOutputStream dos = null;

		try {
			// 1、输出流数据
			dos = new DataOutputStream(context.openFileOutput(fileStr, Context.MODE_PRIVATE));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		try {
			// 2、写入字符串
			byte[] b = msg.getBytes();
			dos.write(b, 0, b.length);

			// 3、刷新缓冲区数据
			dos.flush();

			// 4、关闭流
			dos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

}
