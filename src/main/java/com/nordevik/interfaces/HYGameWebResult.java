/*
 * Receives the raw response text; HYGameWebApi passes an empty string when a request fails.
 */
package com.nordevik.interfaces;

/**
 * 网络请求结果，在主线程回调
 */
public interface HYGameWebResult {
	void result(String res);
}
