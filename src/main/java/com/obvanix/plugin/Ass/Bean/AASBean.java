/*
 * Plain holder of one user's anti-addiction inputs, filled through setters and read back through
 * getters when the request is built. Numeric flags default to 0, the registration time to 0 and
 * the strings to null until they are set.
 */
package com.obvanix.plugin.Ass.Bean;

/**
 * 防沉迷的用户参数（渠道 ZlAasInter.getAASinfo 给出），用于拼防沉迷请求。
 */
public class AASBean {

	private String userid;
	private int isRealName;
	private String idcard;
	// 未给出年龄时为-1，请求中不带age
	private int age = -1;
	/**
	 * Stored as a long here, while AASInnercontants keeps the registration time as a String.
	 */
	private long regDateTime;
	private int isAdUser;
	private String loginType;
	private String certificate;
	private String id_token;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getIsRealName() {
		return isRealName;
	}

	public void setIsRealName(int isRealName) {
		this.isRealName = isRealName;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public long getRegDateTime() {
		return regDateTime;
	}

	public void setRegDateTime(long regDateTime) {
		this.regDateTime = regDateTime;
	}

	public int getIsAdUser() {
		return isAdUser;
	}

	public void setIsAdUser(int isAdUser) {
		this.isAdUser = isAdUser;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public String getId_token() {
		return id_token;
	}

	public void setId_token(String id_token) {
		this.id_token = id_token;
	}
}
