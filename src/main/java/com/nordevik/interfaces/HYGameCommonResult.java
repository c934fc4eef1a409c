/*
 * Single-method pair for success or failure, each carrying one result string.
 */
package com.nordevik.interfaces;

public interface HYGameCommonResult {
	void onSuccess(String result);

	void onFailed(String result);
}
