package com.obvanix.sdk.channel.platform.bean;

/**
 * QQ 会员信息，InstanceCore 保存（渠道 doQQVIP 时设置）；目前没有调用方读取其中的字段
 */
public class QqVipInfo {
}
