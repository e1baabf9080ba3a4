/*
 * Value holder for device and app attributes, which UserInfoEncoder turns into JSON that omits
 * unset values; toString prints every field. Only part of the fields can be set through this
 * class's methods; the rest can only be read here.
 */
package com.zaltatec.sdk.base;

public class UserInfo {
    /**
     * -1 marks an unknown API level, and the encoder omits api only when it is exactly -1, so 0 or
     * other negative values are still sent.
     */
    private int api = -1;// -1=UKN
    /**
     * sdkver, andver, ncpuabi, language, country, sign, emulatorname, screen, meminfo, mac,
     * nettype, pkgname and gver have getters but no method of this class assigns them. On an
     * instance built through its own API they stay null and the encoder leaves them out.
     */
    private String sdkver = null;
    private String andver = null;
    private String release = null;
    private String uid = null;
    private String andid = null;
    private String abi = null;
    private String ncpuabi = null;
    private String abi2 = null;
    private String abilist = null;
    private String abilist32 = null;
    private String abilist64 = null;
    private String brand = null;
    private String manufacturer = null;
    private String product = null;
    private String model = null;
    private String imei = null;
    private String language = null;
    private String country = null;
    private String sign = null;
    private String ename = null;
    private String emulatorname = null;
    /**
     * Like the other string fields, null and "" are treated alike by the encoder: both are
     * omitted.
     */
    private String screen = null;
    private String meminfo = null;
    private String mac = null;
    private String nettype = null;
    private String pkgname = null;//包名
    private String gver = null;

    /**
     * The getter name differs in case from the field; the encoder sends this value under the key
     * "pkgname".
     */
    public String getPkgName() {
        return pkgname;
    }

    public String getGver() {
        return gver;
    }

    public int getApi(){
        return api;
    }
    /**
     * Any int is accepted; setting -1 makes the encoder treat api as unknown and drop it.
     */
    public void setApi(int api){
        this.api = api;
    }
    public void setRelease(String release){
        this.release = release;
    }
    public String getRelease(){
        return release;
    }
    public void setUid(String uid){
        this.uid = uid;
    }
    public String getUid(){
        return uid;
    }
    public void setAbi(String abi){
        this.abi = abi;
    }
    public String getAbi(){
        return abi;
    }
    public void setAbi2(String abi2){
        this.abi2 = abi2;
    }
    public String getAbi2(){
        return abi2;
    }
    public void setAbilist(String abilist){
        this.abilist = abilist;
    }
    public String getAbilist(){
        return abilist;
    }
    public void setAbilist32(String abilist32){
        this.abilist32 = abilist32;
    }
    public String getAbilist32(){
        return abilist32;
    }
    public void setAbilist64(String abilist64){
        this.abilist64 = abilist64;
    }
    public String getAbilist64(){
        return abilist64;
    }
    public void setBrand(String brand){
        this.brand = brand;
    }
    public String getBrand(){
        return brand;
    }
    public void setManufacturer(String manufacturer){
        this.manufacturer = manufacturer;
    }
    public String getManufacturer(){
        return manufacturer;
    }
    public void setModel(String model){
        this.model = model;
    }
    public String getModel(){
        return model;
    }
    public void setProduct(String product){
        this.product = product;
    }
    public String getProduct(){
        return product;
    }
    /**
     * Stored as given with no format check; an empty string is later dropped by the encoder, the
     * same as null.
     */
    public void setImei(String imei){
        this.imei = imei;
    }
    public String getImei(){
        return imei;
    }
    public void setAndid(String andid) {
        this.andid = andid;
    }
    public String getAndid(){
        return andid;
    }
    public void setEname(String ename) {
        this.ename = ename;
    }
    public String getEname(){
        return ename;
    }
    public String getLanguage(){
        return language;
    }
    public String getCountry(){
        return country;
    }
    public String getNcpuabi() {
        return ncpuabi;
    }
    public String getSign() {
        return sign;
    }
    public String getEmulatorname() {
        return emulatorname;
    }
    public String getSdkver() {
        return sdkver;
    }

    public String getAndver() {
        return andver;
    }

    public String getScreen() {
        return screen;
    }

    public String getMeminfo() {
        return meminfo;
    }

    public String getMac() {
        return mac;
    }

    public String getNettype() {
        return nettype;
    }

    /**
     * Prints null fields as quoted text, for example sdkver='null', so a null field and a field
     * holding the literal string "null" look the same. All fields are printed, including imei,
     * andid and mac.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "api=" + api +
                ", sdkver='" + sdkver + '\'' +
                ", andver='" + andver + '\'' +
                ", release='" + release + '\'' +
                ", uid='" + uid + '\'' +
                ", andid='" + andid + '\'' +
                ", abi='" + abi + '\'' +
                ", ncpuabi='" + ncpuabi + '\'' +
                ", abi2='" + abi2 + '\'' +
                ", abilist='" + abilist + '\'' +
                ", abilist32='" + abilist32 + '\'' +
                ", abilist64='" + abilist64 + '\'' +
                ", brand='" + brand + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", product='" + product + '\'' +
                ", model='" + model + '\'' +
                ", imei='" + imei + '\'' +
                ", language='" + language + '\'' +
                ", country='" + country + '\'' +
                ", sign='" + sign + '\'' +
                ", ename='" + ename + '\'' +
                ", emulatorname='" + emulatorname + '\'' +
                ", screen='" + screen + '\'' +
                ", meminfo='" + meminfo + '\'' +
                ", mac='" + mac + '\'' +
                ", nettype='" + nettype + '\'' +
                ", pkgname='" + pkgname + '\'' +
                ", gver='" + gver + '\'' +
                '}';
    }
}
