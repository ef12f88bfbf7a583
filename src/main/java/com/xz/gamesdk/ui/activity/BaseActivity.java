/*
 * Abstract base for the SDK's screens, whose onCreate calls the three set-up steps in order.
 * Layouts and views are resolved by name at run time through ResourceUtil, which searches the
 * app's own package.
 */
package com.xz.gamesdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.xz.gamesdk.bean.GameParams;
import com.xz.gamesdk.util.ResourceUtil;

/**
 * Base of the SDK's screens: onCreate runs initView, initListener and initData in that order.
 * Layouts and views are looked up by name.
 */
public abstract class BaseActivity extends Activity {

    /**
     * There before SQGameSDK.init, since the splash runs first.
     */
    protected final GameParams gameParams = new GameParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must set the layout, because the later steps look views up and getView finds
        // nothing until a layout is set.
        initView();
        initListener();
        initData();
    }

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void processClick(View v);

    public void setContentView(String layoutName) {
        // An unknown name yields id 0, for which inflating the layout throws
        // Resources.NotFoundException.
        setContentView(ResourceUtil.getLayoutId(this, layoutName));
    }

    public View getView(String idName) {
        return findViewById(ResourceUtil.getId(this, idName, "id"));
    }
}
