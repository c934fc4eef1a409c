/* Stand-in for the aggregated channel SDK (JuHe), which can't be had here. */
package com.sjjh.callback;

public interface OnAppExitCallBack {
    void GameExit();

    void ChannelSDKExit();
}
