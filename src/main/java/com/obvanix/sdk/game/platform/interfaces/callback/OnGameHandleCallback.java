package com.obvanix.sdk.game.platform.interfaces.callback;

import com.obvanix.sdk.game.platform.interfaces.PlatformConfigAble;

/**
 * 游戏层结果回调，渠道层的结果经ReflectResultFromChannel送到这里
 */
public interface OnGameHandleCallback {
	/**
	 * 统一的结果回调，数据为 {state_code,message,data} 的json
	 */
	void onCommonResult(String resultMsg);

	/**
	 * 平台配置读取完成
	 */
	void onPlatformConfig(PlatformConfigAble platformConfig);
}
