/* Stand-in for the aggregated channel SDK (JuHe), which can't be had here. */
package com.sjjh.callback;

public interface OnGetServerIdCallBack {
    void onGetServerIdSuccess(String juHeServerId, String channelcode);
}
