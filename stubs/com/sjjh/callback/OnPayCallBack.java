/* Stand-in for the aggregated channel SDK (JuHe), which can't be had here. */
package com.sjjh.callback;

public interface OnPayCallBack {
    void onPaySuccess(String msg);

    void onPayFailed(String errorCode, String errorMsg, String extra);
}
