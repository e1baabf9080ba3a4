/*
 * Declares one test hook that opens a test product list for the given Activity.
 */
package com.obvanix.sdk.game.platform.interfaces;

import android.app.Activity;

/**
 * 测试用接口
 */
public interface GameTestable {
	void openTestProductList(Activity activity); //测试商品列表
}
