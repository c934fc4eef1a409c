/* Stand-in for the aggregated channel SDK (JuHe), which can't be had here. */
package com.sjjh.callback;

import org.json.JSONObject;

public interface OnInitCallBack {
    void onInitSuccess(JSONObject jsonBody);

    void onInitFailed(String errorCode, String errorMsg, String errorExt);
}
