/*
 * Server base URLs, read once when the class loads. The SDK URL is the base plus sdk/, so the base
 * must end with a slash.
 */
package com.nordevik.utils;

/**
 * SDK的服务器地址，默认指向本机，可用系统属性nordevik.server修改
 */
public class HYGameConstants {
	public static final String SERVER_URL = System.getProperty("nordevik.server", "http://127.0.0.1:18086/");

	/**
	 * 聚合服务器地址
	 */
	public static final String JH_SERVER_URL_USE = SERVER_URL;

	/**
	 * SDK服务器地址
	 */
	public static final String NORDEVIK_SERVER_URL = SERVER_URL + "sdk/";
}
