/*
 * Single-method callback that receives only a success flag.
 */
package com.nordevik.interfaces;

/**
 * 实名认证结果
 */
public interface HYGameSmrzResult {
	void result(boolean success);
}
