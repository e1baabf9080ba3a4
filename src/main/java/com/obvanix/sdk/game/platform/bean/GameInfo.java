/*
 * Holds the player's role details that are passed to gameStarted. Each setter returns the same
 * instance so calls can be chained, as in new GameInfo().setRoleId(a).setServerId(b). String
 * fields start as "" and int fields as 0, so an unset value reads as empty rather than null unless
 * a setter is given null.
 */
package com.obvanix.sdk.game.platform.bean;

/**
 * 游戏进入后的角色信息（gameName 即角色名），由GameHandleImpl拆成参数交给渠道层
 */
public class GameInfo {
	/**
	 * channelOid and token have getters only, so nothing in this class changes them from "".
	 */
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
	 * Boxed Long, so setRolecreatetime(null) makes the getter return null, unlike the int fields,
	 * which cannot.
	 */
	private Long rolecreatetime = 0L;
	/**
	 * exinfo1 and exinfo2 also have no setter and keep "" within this class.
	 */
	private String exinfo1 = "";
	private String exinfo2 = "";

	public String getChannelOid() {
		return channelOid;
	}

	public String getToken() {
		return token;
	}

	public String getGameUid() {
		return gameUid;
	}

	public GameInfo setGameUid(String gameUid) {
		this.gameUid = gameUid;
		return this;
	}

	public String getRoleId() {
		return roleId;
	}

	public GameInfo setRoleId(String roleId) {
		this.roleId = roleId;
		return this;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public GameInfo setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
		return this;
	}

	public String getServerId() {
		return serverId;
	}

	public GameInfo setServerId(String serverId) {
		this.serverId = serverId;
		return this;
	}

	public String getServerName() {
		return serverName;
	}

	public GameInfo setServerName(String serverName) {
		this.serverName = serverName;
		return this;
	}

	public String getGameName() {
		return gameName;
	}

	public GameInfo setGameName(String gameName) {
		this.gameName = gameName;
		return this;
	}

	public String getPartyName() {
		return partyName;
	}

	public GameInfo setPartyName(String partyName) {
		this.partyName = partyName;
		return this;
	}

	public String getPushInfo() {
		return pushInfo;
	}

	public GameInfo setPushInfo(String pushInfo) {
		this.pushInfo = pushInfo;
		return this;
	}

	public int getBalance() {
		return balance;
	}

	public GameInfo setBalance(int balance) {
		this.balance = balance;
		return this;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public GameInfo setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
		return this;
	}

	public Long getRolecreatetime() {
		return rolecreatetime;
	}

	public GameInfo setRolecreatetime(Long rolecreatetime) {
		this.rolecreatetime = rolecreatetime;
		return this;
	}

	public String getExinfo1() {
		return exinfo1;
	}

	public String getExinfo2() {
		return exinfo2;
	}
}
