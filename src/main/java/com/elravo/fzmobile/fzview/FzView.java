/*
 * Hosts the portal web page inside the game and reports its events to registered observers. init
 * stores the game's values, hands this view to FzService and starts it. The login result comes
 * back through onInit, which tells observers about any notification and keeps it for a later
 * showNotification. Controller setters change the values that show puts into the page URL's query,
 * so they take effect on the next page shown. Back presses first walk the web history, then hide
 * the view and tell observers.
 */
package com.elravo.fzmobile.fzview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.elravo.fzmobile.Constants;
import com.elravo.fzmobile.fzudid.FzudidManager;
import com.elravo.fzmobile.http.HttpClient;
import com.elravo.fzmobile.http.HttpRequestOptions;
import com.elravo.fzmobile.http.HttpResponse;
import com.elravo.fzmobile.http.NameValuePair;
import com.elravo.fzmobile.fzview.observer.FzObserver;
import com.elravo.fzmobile.service.FzService;
import com.elravo.fzmobile.service.GameValuesProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The portal: a web view that stays hidden until a page of the host is shown, and goes back
 * through its pages, then hides, on the back key.
 */
public class FzView extends FrameLayout {
    private static final String TAG = "FzView";
    private final WebView webView;
    /**
     * Observers are called in the order added; duplicates are not checked, so an observer added
     * twice gets each event twice.
     */
    private final List<FzObserver> observers = new ArrayList<FzObserver>();
    private final Controller controller = new Controller();
    private GameValuesProvider provider;
    /**
     * Set by onInit and cleared by showNotification, so one notification opens at most once.
     */
    private FzNotification pendingNotification;
    /**
     * True from a successful show until the back press that hides the view; onKeyDown ignores
     * every key while it is false.
     */
    private boolean shown;

    public FzView(Context context) {
        super(context);
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches PageInterface as the global FzView object, which needs JavaScript
        // enabled on the line above.
        webView.addJavascriptInterface(new PageInterface(), "FzView");
        webView.setVisibility(GONE);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The host's URL, from the app's "funzay_host" string. */
    public static String getHostUrl(Context context) {
        // getIdentifier returns 0 when the package has no such string; the URL is then empty and
        // the one built in show starts with /portal/.
        int id = context.getResources().getIdentifier("funzay_host", "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public void addObserver(FzObserver observer) {
        observers.add(observer);
    }

    /** Starts the login service with the game's values. */
    public void init(GameValuesProvider gameValuesProvider) {
        provider = gameValuesProvider;
        // These copies seed the Controller; later setSupportId or setPlayerLevel calls replace
        // them.
        controller.supportId = provider.getSupportId();
        controller.level = provider.getPlayerLevel();
        // prepare must come before startService, because onStartCommand reads the view and
        // provider that prepare stored.
        FzService.prepare(this, provider);
        getContext().startService(new Intent(getContext(), FzService.class));
    }

    /** The host's init data; a notification in it waits for showNotification. */
    public void onInit(JSONObject data) {
        // Null data, or data without a notification object, leaves any earlier pending
        // notification in place.
        JSONObject notification = data == null ? null : data.optJSONObject("notification");
        if (notification != null) {
            pendingNotification = new FzNotification(notification);
            for (FzObserver observer : observers) {
                observer.onNotification(pendingNotification);
            }
        }
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The portal starts no activity for a result.
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false lets the activity handle other keys, and back presses while the portal
        // is hidden.
        if (keyCode != KeyEvent.KEYCODE_BACK || !shown) {
            return false;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // With no history left, back hides the view instead of leaving the page.
            webView.setVisibility(GONE);
            shown = false;
            for (FzObserver observer : observers) {
                observer.onHide();
            }
        }
        return true;
    }

    public Controller getController() {
        return controller;
    }

    private void show(String page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A null fzudid, before login has saved one, goes out as an empty value through
        // HttpClient.encode.
        params.add(new NameValuePair("fzudid", FzudidManager.getFzudid()));
        params.add(new NameValuePair("consumerKey", provider.getConsumerKey()));
        params.add(new NameValuePair("gameVersion", provider.getGameVersion()));
        params.add(new NameValuePair("supportId", controller.supportId));
        params.add(new NameValuePair("playerLevel", controller.level));
        params.add(new NameValuePair("pushesAllowed", String.valueOf(controller.pushesAllowed)));
        params.add(new NameValuePair("cheater", String.valueOf(controller.cheater)));
        try {
            // For page "news" this loads host + "/portal/news?fzudid=...&consumerKey=...", with
            // every value form-encoded.
            webView.loadUrl(getHostUrl(getContext()) + "/portal/" + page + "?" + HttpClient.encode(params));
        } catch (IOException e) {
            // On an encoding failure the view stays as it was and observers are not told.
            Log.e(TAG, "show " + page, e);
            return;
        }
        webView.setVisibility(VISIBLE);
        shown = true;
        for (FzObserver observer : observers) {
            observer.onShow();
        }
    }

    /** What a portal page's script calls, as FzView.reward(currency, amount). */
    private class PageInterface {
        @JavascriptInterface
        public void reward(final String currency, final int amount) {
            // JavaScript interface calls arrive on a WebView background thread; posting moves the
            // observer calls onto the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (FzObserver observer : observers) {
                        observer.onUserReward(currency, amount);
                    }
                }
            });
        }
    }

    /** What the game changes in the portal. */
    public class Controller {
        /**
         * Empty until init or a setter supplies a value; level is kept as text because it goes
         * straight into the query.
         */
        private String supportId = "";
        private String level = "";
        private boolean pushesAllowed;
        private boolean cheater;

        public void showFunzay(Constants.Location location) {
            show(location.getPath());
        }

        /** Opens the page of the notification that the host's init data carried, once. */
        public void showNotification() {
            if (pendingNotification != null) {
                String page = pendingNotification.getPage();
                // Cleared before show, so a second call does nothing even if that show fails to
                // load.
                pendingNotification = null;
                show(page);
            }
        }

        public void setPushesAllowed(boolean allowed) {
            pushesAllowed = allowed;
        }

        public void setSupportId(String id) {
            supportId = id;
        }

        public void setPlayerLevel(int playerLevel) {
            level = String.valueOf(playerLevel);
        }

        public void setIsCheater(boolean isCheater) {
            cheater = isCheater;
        }

        /** Reports the payment to the host in the background. */
        public void savePayment(String productId, String payCurrency, double payAmount, String receivedCurrency, double receivedAmount) {
            // Unlike show, this posts to the host's /v2/payment endpoint instead of loading a
            // page.
            final String url = getHostUrl(getContext()) + "/v2/payment";
            final List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new NameValuePair("fzudid", FzudidManager.getFzudid()));
            params.add(new NameValuePair("consumerKey", provider.getConsumerKey()));
            params.add(new NameValuePair("productId", productId));
            params.add(new NameValuePair("payCurrency", payCurrency));
            params.add(new NameValuePair("payAmount", String.valueOf(payAmount)));
            params.add(new NameValuePair("receivedCurrency", receivedCurrency));
            params.add(new NameValuePair("receivedAmount", String.valueOf(receivedAmount)));
            // Runs on a new thread because HttpClient blocks; the result is only logged, and a
            // failure is neither retried nor reported to the caller.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpResponse response = HttpClient.getInstance().execute(url, params, new HttpRequestOptions());
                        Log.i(TAG, "savePayment " + response.code);
                    } catch (Exception e) {
                        Log.e(TAG, "savePayment", e);
                    }
                }
            }).start();
        }

        public String getUDID() {
            return FzudidManager.getFzudid();
        }
    }
}
