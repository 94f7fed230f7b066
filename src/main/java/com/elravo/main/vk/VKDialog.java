/*
 * Shows a VK OAuth login page in a WebView inside a full-screen translucent dialog over the
 * current Unity activity, and reports the outcome to UnityAndroidListener. DialogRun puts the URL
 * in a static field and builds the dialog on the UI thread. onCreate then moves that URL into the
 * instance and clears the static, so each URL is used by one dialog. The inner WebViewClient
 * checks every navigated URL. A match for success, error or cancel dismisses the dialog and sends
 * one callback. Any other URL is loaded and reported through OnLoad. A progress spinner is shown
 * when a page starts and hidden when it finishes.
 */
package com.elravo.main.vk;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.unity3d.player.UnityPlayer;

public class VKDialog extends Dialog {
    private static final FrameLayout.LayoutParams FILL =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * onCreate overwrites this with whatever DialogRun handed over, so this initial value is
     * replaced before the WebView loads anything.
     */
    private String mRequestUrlWithParams = "https://oauth.vk.com/authorize?client_id=VK_CLIENT_ID&redirect_uri=https://oauth.vk.com/blank.html&scope=12&display=mobile&response_type=token";
    private WebView mWebView;
    private LinearLayout mWebViewContainer;
    private ProgressDialog mSpinner;
    
    private static boolean mDebugMode = false;
    
    /**
     * Hand-off between DialogRun and onCreate. Both run on the UI thread, one after the other.
     */
    public static String mRequestUrlWithParams_temp_static = null;
    
    private VKDialog(final Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }
    
    /**
     * Dialogs must be created and shown on the UI thread, so the work is posted there from
     * whatever thread calls this, such as the Unity script thread.
     */
    public static void DialogRun(final String url) {
        Log.i("VK Login", "DialogRun");
        
        UnityPlayer.currentActivity.runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    Log.i("VK Login", "run");
                    mRequestUrlWithParams_temp_static = url;
                    VKDialog vkDialog = new VKDialog(UnityPlayer.currentActivity);
                    vkDialog.show();
                }
            }
        );
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);           
        
        // Clearing the static after reading it means a later dialog cannot reuse this URL.
        mRequestUrlWithParams = mRequestUrlWithParams_temp_static;
        mRequestUrlWithParams_temp_static = null;
        
        Log.i("VK onCreate", mRequestUrlWithParams);
        
        // Pads the WebView by 15 pixels on each side, both horizontally and vertically.
        setUpWebView(15, 15);
        // setUpWebView must run first, because it creates mWebViewContainer.
        addContentView(mWebViewContainer, FILL);
        
        // The page callbacks in VKWebViewClient call show and dismiss on mSpinner, so it is
        // created here in onCreate.
        mSpinner = new ProgressDialog(getContext());
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage("Loading...");
    }
    
    private void setUpWebView(int margin_Width, int margin_Height) {
        mWebView = new WebView(getContext());
        mWebView.setWebViewClient(new VKWebViewClient());
        mWebView.loadUrl(mRequestUrlWithParams);
        mWebView.setLayoutParams(FILL);
        
        mWebViewContainer = new LinearLayout(getContext());
        mWebViewContainer.setPadding(margin_Width, margin_Height, margin_Width, margin_Height);
        mWebViewContainer.addView(mWebView);
    }
    
    public static void SetDebug(boolean Debug) {
        mDebugMode = Debug;
    }
    
    public static void vkLogInfo(String text) {
        // Logging happens only after SetDebug(true).
        if(mDebugMode == true)
            Log.i("VK INFO", text);
    }
    
    public static void vkLogError(String text) {
        if(mDebugMode == true)
            Log.e("VK ERROR", text);
    }
    
    
    private class VKWebViewClient extends WebViewClient {
        /**
         * Set to true in onPageStarted and cleared when a URL goes through
         * shouldOverrideUrlLoading. If it is still true in onPageFinished, the page was reached
         * without that callback, so its URL has not been checked yet.
         */
        private boolean mPageStartedAndDontLoading = false;
        
        private boolean CheckSuccess(String url) {
            if(url.startsWith("https://oauth.vk.com/blank.html")) { //success
                dismiss();
                UnityAndroidListener.OnSuccess(url);
                return true;
            }
            return false;
        }
        
        private boolean CheckError(String url) {
            if (url.startsWith("https://oauth.vk.com/error")) {
                dismiss();
                UnityAndroidListener.OnError(url);
                return true;
            }
            return false;
        }

        private boolean CheckCancel(String url) {
            if (url.startsWith("https://login.vk.com/?act=grant_access")) {
                // Only a grant_access URL ending in cancel=1 counts as a cancel. One ending in
                // notify=1 is only logged, and false is returned so it loads normally.
                if (url.endsWith("cancel=1")) {
                    dismiss();
                    UnityAndroidListener.OnError(url);
                    return true;
                }
                if (url.endsWith("notify=1")) {
                    Log.v("VK Login", "notify=1");
                }
            }
            return false;
        }
        
        private boolean CheckUrl(String url) {
            // The checks short-circuit in this order. The first match dismisses the dialog and
            // reports, and the rest are skipped, so each URL triggers at most one callback.
            return CheckSuccess(url) || CheckError(url) || CheckCancel(url);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            vkLogInfo("VKOpenUrl: " + url);
            
            if( !CheckUrl(url) ) {
                view.loadUrl(url);
                UnityAndroidListener.OnLoad(url);
                mPageStartedAndDontLoading = false;
            }
            // Returning true stops the WebView from loading on its own. An unmatched URL is
            // therefore loaded here by hand, and a matched one is never loaded.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            vkLogInfo("VK onPageStarted: " + url);

            //some url call shouldOverrideUrlLoading and no onPageFinished
            mPageStartedAndDontLoading = true; 
            
            mSpinner.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            vkLogInfo("VK onPageFinished: " + url);
            
            // Catches redirects that skipped shouldOverrideUrlLoading by checking the finished URL
            // here. The flag is cleared only when no check matched.
            if(mPageStartedAndDontLoading == true)
            {
                vkLogError("VK onPageFinished: " + url + "shouldOverrideUrlLoading skiped");
                //call CheckUrl because shouldOverrideUrlLoading skiped
                if( !CheckUrl(url) )
                    mPageStartedAndDontLoading = false;
            }
            
            // Runs on every page finish, including one after a check above has already dismissed
            // the dialog.
            mSpinner.dismiss();
        }
    }
}
