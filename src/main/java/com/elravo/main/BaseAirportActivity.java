/*
 * Extends the Unity player activity so the game's helper classes receive its lifecycle, intent,
 * result, permission and key events. onCreate sets the helpers up once, and later callbacks
 * forward to them. FunzayManager gets the first claim on key events.
 */
package com.elravo.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elravo.main.fabric.TwitterManager;
import com.elravo.main.facebookplugin.FBSocial;
import com.elravo.main.funzay.FunzayManager;
import com.elravo.main.fyber.FyberManager;
import com.elravo.main.analytics.AppsFlyerHelper;
import com.elravo.main.tools.ResumeHelper;
import com.elravo.main.vk.VKDialog;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity base: sets the helpers going and hands them the activity's events.
 */
public class BaseAirportActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        // Subclasses can override setDebugMode to pass the flag on to further helpers.
        setDebugMode(ActivityHelper.isDebug());

        DeepLinkHelper.onCreate(this);
        // The launch intent goes to both helpers here, and onNewIntent repeats this for intents
        // delivered later.
        DeepLinkHelper.updateIntent(getIntent());
        ResumeHelper.updateIntent(getIntent());

        FunzayManager.getInstance().onCreate(this);
        FyberManager.onCreate(this, true);
        FBSocial.onCreate();
        TwitterManager.init(this);
    }

    protected void setDebugMode(Boolean isDebug) {
        VKDialog.SetDebug(isDebug);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that
        // launched the activity.
        setIntent(intent);
        DeepLinkHelper.updateIntent(intent);
        ResumeHelper.updateIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FunzayManager.getInstance().onResume();
        AppsFlyerHelper.onResume();
    }

    @Override
    protected void onPause() {
        // On pause and destroy the helper is told before the superclass, the reverse of the order
        // in onResume.
        FunzayManager.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        FunzayManager.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each helper receives every result; none of them keeps it from the others.
        FunzayManager.getInstance().onActivityResult(requestCode, resultCode, data);
        FyberManager.onActivityResult(requestCode, resultCode, data);
        FBSocial.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.OnRequestCallback(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If FunzayManager handles the key, the Unity player never sees it; dispatchKeyEvent below
        // works the same way.
        return FunzayManager.getInstance().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return FunzayManager.getInstance().dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }
}
