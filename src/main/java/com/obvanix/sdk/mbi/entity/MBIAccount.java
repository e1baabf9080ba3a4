/*
 * One shared holder for the current account, role, user, realm and level strings. Every caller of
 * getInstance gets the same object, and each field starts as null and keeps the last value set.
 */
package com.obvanix.sdk.mbi.entity;

/**
 * 当前账号信息，登录/进入游戏后设置，各类日志读取
 */
public class MBIAccount {
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static final MBIAccount instance = new MBIAccount();

	private String accountid;
	private String roleid;
	private String userid;
	private String gamerealm;
	private String level;

	private MBIAccount() {
	}

	public static MBIAccount getInstance() {
		return instance;
	}

	public String getAccountid() {
		return accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getGamerealm() {
		return gamerealm;
	}

	public void setGamerealm(String gamerealm) {
		this.gamerealm = gamerealm;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
