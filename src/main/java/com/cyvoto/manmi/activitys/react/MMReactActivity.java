/*
 * Hosts a React Native screen below a native title bar. onCreate reads the title, the JS module
 * name and optional string params from the intent extras. It merges those params with the stored
 * login token, session id and a user-agent string into the initial props. It then builds its own
 * ReactInstanceManager from the bundled asset with three packages and starts the named module in
 * the layout's root view. Pause, resume and destroy are forwarded to that manager, and in debug
 * builds the back and menu keys open the developer options dialog.
 */
package com.cyvoto.manmi.activitys.react;

import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.cyvoto.manmi.R;
import com.cyvoto.manmi.SysApplication;
import com.cyvoto.manmi.customControl.TopActionBar;
import com.cyvoto.manmi.data.model.LocalLoginModel;
import com.cyvoto.manmi.data.model.ReactNativeMapModel;
import com.cyvoto.manmi.react.NavigatePackage;
import com.cyvoto.manmi.react.pay.ManmiPayPackage;
import com.cyvoto.manmi.utils.Common;

import java.util.Iterator;
import java.util.Map;

public class MMReactActivity extends ReactActivity implements DefaultHardwareBackBtnHandler {
    private TopActionBar topActionBar = null;
    private boolean isDebug = false;
    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;
    private ReactNativeMapModel mReactNativeMapModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_react);
        SysApplication.getInstance().addActivity(this);
        isDebug = SysApplication.isDebug();
        // The launching intent must carry extras, because title and moduleName are read from them
        // without a check.
        Bundle bundle = this.getIntent().getExtras();
        String title = bundle.getString("title");
        String moduleName = bundle.getString("moduleName");
        if (bundle.getParcelable("params") != null) {
            mReactNativeMapModel = (ReactNativeMapModel) bundle.getParcelable("params");
        }
        //初始化头部导航栏
        topActionBar = (TopActionBar) findViewById(R.id.mTopMenuNavigator);
        topActionBar.setCurrentActivity(this);
        topActionBar.setCenterTextView(title);
        topActionBar.setLeftButtonEvent(null);
        topActionBar.setRightButtonHide();
        // The props below take their values from the stored login, so a login record must already
        // be saved.
        LocalLoginModel user = Common.getLocalLoginData(this);
        Bundle bundle_create = new Bundle();
        bundle_create.putString("token", user.getToken());
        bundle_create.putString("sessionId", user.getSessionId());
        bundle_create.putString("userAgent", "manmi android " + Common.getVersion(this));
        // Params are copied after the fixed keys, so a param named "token", "sessionId" or
        // "userAgent" replaces the login value. Each key and value must be a String, or the casts
        // below throw ClassCastException.
        if(mReactNativeMapModel != null) {
            Iterator iter = mReactNativeMapModel.map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();
                bundle_create.putString(key, val);
            }
        }
        mReactRootView = (ReactRootView) findViewById(R.id.rootView);
        // A separate manager is built for each activity instance. Developer support follows the
        // debug flag read above, and the lifecycle starts as RESUMED so the host is treated as
        // active at once.
        mReactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setBundleAssetName("index.android.bundle")
                .setJSMainModuleName("index.android")
                .addPackage(new MainReactPackage())
                .addPackage(new ManmiPayPackage())
                .addPackage(new NavigatePackage())
                .setUseDeveloperSupport(isDebug)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();
        // The component mounted here is the intent's moduleName, with bundle_create as its initial
        // props.
        mReactRootView.startReactApplication(mReactInstanceManager, moduleName, bundle_create);
    }

    @Override
    protected String getMainComponentName() {
        return "manmi";
    }


    @Override
    public void invokeDefaultOnBackPressed() {
        // React calls this when the JS side does not handle back. It goes straight to the
        // framework default and skips this class's onBackPressed override.
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both calls are skipped if onCreate failed before the manager was built. onHostDestroy
        // comes first, and then destroy releases the manager.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy();
            mReactInstanceManager.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // The branch order matters. In debug, back opens the dev menu instead of leaving the
        // screen. In release with a manager, the activity finishes directly without asking JS.
        // With no manager, the default behaviour applies.
        if(isDebug && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
        } else if(mReactInstanceManager != null) {
            this.finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key so it does not reach the default handling. Outside
        // debug, the key passes through unchanged.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null && isDebug) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
