/*
 * Holds app-wide constants: server and file base addresses, the MathJax page picked by a screen
 * resource, SMS operation codes, and external-storage paths built once when the class loads.
 */
package com.gartaro.school;

import android.content.Context;
import android.os.Environment;

import bravador.talsavia.com.dependency.DefaultApplication;

public class MyApplication extends DefaultApplication
{
	public static final String MATHJAX_MOBILE = "http://file.campus.example/SchoolHtml/app/index_phone.html";
	public static final String MATHJAX_TABLET = "http://file.campus.example/SchoolHtml/app/index.html";

	/**
	 * URL ends with a slash for appending request paths; the other bases are bare hosts.
	 */
	public static final String URL = "http://app.campus.example/SchoolServer/";
	public static final String URL_VERSTION = "http://campusfile.oss-cn-hangzhou.aliyuncs.com/android/version.json";
	
	public static final String URL_SUB = "http://app.campus.example";
	public static final String URL_FILE = "http://file.campus.example";
	public static final String URL_IMAGE = "http://app.campus.example";
	public static final String URL_VIDEO = "http://file.campus.example";
	
	/**
	 * Uses the phone page when the portrait bool resource is true for the context's configuration,
	 * otherwise the tablet page.
	 */
	public static final String MATHJAX(Context c){
		if(c.getResources().getBoolean(R.bool.portrait)){
			return MATHJAX_MOBILE;
		}else{
			return MATHJAX_TABLET;
		}
	}

	public static class Code
	{
		public final static String REGISTER = "SMS_OPERATOR_REGISTER";
		public final static String MODIFY_PWD = "SMS_OPERATOR_MODIFYPWD";
	}

	/** 基础目录 */
	public static final String FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/campus_school";

	/** 下载安装包的路径 */
	public static final String DOWNLOAD_PATH = FILE_PATH + "/campus.apk";
}
