/*
 * Abstract Fragment base that declares data, view and event setup hooks for subclasses to
 * implement; this class never calls them itself.
 */
package com.obvanix.plugin.Ass.Base;

import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化View
     * @param root 布局
     */
    protected abstract void initView(View root);

    /**
     * 初始化事件
     */
    protected abstract void initEvent();

    public BaseFragment(){
        super();
    }

}
