/*
 * Value object carrying the role and server details the game reports after entering. Every string
 * defaults to "", balance and VIP level to 0, and the creation time to 0. It is filled by the full
 * constructor, or partly through the setters, and read through the getters and toString. Only the
 * uid, role id, role level and role name can change after construction, and the role name is kept
 * in the gameName field.
 */
package com.obvanix.sdk.channel.platform.bean;

/**
 * 游戏进入后传给渠道的角色信息（gameName 即角色名）
 */
public class ChannelGameInfo {
    private String channelOid = "";
    private String token = "";
    private String gameUid = "";
    private String roleId = "";
    private String roleLevel = "";
    private String serverId = "";
    private String serverName = "";
    private String gameName = "";
    private String partyName = "";
    private String pushInfo = "";
    private int balance;
    private int vipLevel;
    /**
     * A boxed Long, so the constructor can store null and getRolecreatetime can then return it.
     */
    private Long rolecreatetime = 0L;
    private String exinfo1 = "";
    private String exinfo2 = "";

    /**
     * Keeps every default: empty strings, zero counts and a creation time of 0.
     */
    public ChannelGameInfo() {
    }

    /**
     * Stores each argument as given, so passing null for a string replaces its "" default with
     * null.
     */
    public ChannelGameInfo(String channelOid, String token, String gameUid, String roleId,
                           String roleLevel, String serverId, String serverName, String gameName,
                           String partyName, String pushInfo, int balance, int vipLevel,
                           Long rolecreatetime, String exinfo1, String exinfo2) {
        this.channelOid = channelOid;
        this.token = token;
        this.gameUid = gameUid;
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
        this.gameName = gameName;
        this.partyName = partyName;
        this.pushInfo = pushInfo;
        this.balance = balance;
        this.vipLevel = vipLevel;
        this.rolecreatetime = rolecreatetime;
        this.exinfo1 = exinfo1;
        this.exinfo2 = exinfo2;
    }

    public String getChannelOid() {
        return channelOid;
    }

    public String getToken() {
        return token;
    }

    public String getGameUid() {
        return gameUid;
    }

    public void setGameUid(String gameUid) {
        this.gameUid = gameUid;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getGameName() {
        return gameName;
    }

    /**
     * 角色改名，角色名保存在 gameName 中
     */
    public void setRoleName(String roleName) {
        // There is no setGameName; this is the only way to change gameName after construction.
        this.gameName = roleName;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getPushInfo() {
        return pushInfo;
    }

    public int getBalance() {
        return balance;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public Long getRolecreatetime() {
        return rolecreatetime;
    }

    public String getExinfo1() {
        return exinfo1;
    }

    public String getExinfo2() {
        return exinfo2;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order; a null string prints inside the quotes, e.g. a
        // null token gives token='null'.
        return "ChannelGameInfo{" +
                "channelOid='" + channelOid + '\'' +
                ", token='" + token + '\'' +
                ", gameUid='" + gameUid + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", gameName='" + gameName + '\'' +
                ", partyName='" + partyName + '\'' +
                ", pushInfo='" + pushInfo + '\'' +
                ", balance=" + balance +
                ", vipLevel=" + vipLevel +
                ", rolecreatetime=" + rolecreatetime +
                ", exinfo1='" + exinfo1 + '\'' +
                ", exinfo2='" + exinfo2 + '\'' +
                '}';
    }
}
