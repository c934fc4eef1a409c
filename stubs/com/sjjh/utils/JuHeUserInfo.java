/* Stand-in for the aggregated channel SDK (JuHe), which can't be had here. */
package com.sjjh.utils;

/** The logged-in user as the channel reports it. */
public class JuHeUserInfo {
    private final String code, msg, juheUserid, channelUserid, juheToken, channelId, channelName, juheNickname, juheUsername;

    public JuHeUserInfo(String code, String msg, String juheUserid, String channelUserid, String juheToken, String channelId, String channelName, String juheNickname, String juheUsername) {
        this.code = code;
        this.msg = msg;
        this.juheUserid = juheUserid;
        this.channelUserid = channelUserid;
        this.juheToken = juheToken;
        this.channelId = channelId;
        this.channelName = channelName;
        this.juheNickname = juheNickname;
        this.juheUsername = juheUsername;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getJuhe_userid() {
        return juheUserid;
    }

    public String getChannel_userid() {
        return channelUserid;
    }

    public String getJuhe_token() {
        return juheToken;
    }

    public String getChannel_id() {
        return channelId;
    }

    public String getChannel_name() {
        return channelName;
    }

    public String getJuhe_nickname() {
        return juheNickname;
    }

    public String getJuhe_username() {
        return juheUsername;
    }
}
