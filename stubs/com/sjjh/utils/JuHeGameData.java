/* Stand-in for the aggregated channel SDK (JuHe), which can't be had here. */
package com.sjjh.utils;

/** Role data as the game submits it. */
public class JuHeGameData {
    public String roleCreateTime, roleId, roleLevel, roleName, serverId, serverName;

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
