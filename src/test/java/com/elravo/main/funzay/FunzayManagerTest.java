/*
 * Runs FunzayManager against a local FunzayHost on port 18480, which is started for each test
 * instance and stopped after each test. create() starts Game only once per test and takes the
 * manager's singleton. start() calls onStart, runs the FzService that the manager asked to start,
 * then waits until the device id is set and the service has logged its login. The tests then check
 * the pages loaded into the portal WebView, the messages sent to Unity, the id saved in
 * preferences, and the payments the host records.
 */
package com.elravo.main.funzay;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.elravo.fzmobile.service.FzService;
import com.elravo.main.Game;

import funzayhost.FunzayHost;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FunzayManagerTest {
    private static final String HOST = "http://127.0.0.1:18480";
    /**
     * This is a field initializer, so each fresh test instance starts its own host, and stopHost()
     * frees the port afterwards.
     */
    private final FunzayHost host = startHost();
    private Activity activity;
    private FunzayManager funzay;

    @After
    public void stopHost() {
        host.stop();
    }

    @Test
    public void portalLogsInOpensPagesWithTheGamesValuesAndGoesBack() throws Exception {
        create();
        // Before start(), showing the portal gives an empty id and nothing reaches Unity.
        funzay.showFunzay(0);
        assertEquals("", funzay.GetGicId());
        assertNull(Game.lastUnity());

        start();
        String fzudid = funzay.GetGicId();
        // The id has 36 characters, the length of a UUID string. It is saved in the fzudid
        // preferences under the host:port key, which is how a later start finds it again.
        assertEquals(36, fzudid.length());
        assertEquals(fzudid, activity.getSharedPreferences("fzudid", 0).getString("127.0.0.1:18480", null));

        funzay.setLevel(12);
        funzay.setSupportID("S-1");
        funzay.setCheater(true);
        funzay.enablePushes(true);
        // Page 4 opens the news feed, and its query carries the id and the values set just above.
        funzay.showFunzay(4);
        String page = page();
        assertTrue(page, page.startsWith(HOST + "/portal/news/feed?fzudid=" + fzudid));
        assertTrue(page, page.contains("supportId=S-1&playerLevel=12&pushesAllowed=true&cheater=true"));
        assertEquals("AndroidNativeEvent.OnShowHandle ", Game.lastUnity());
        // An unrecognized page number such as 99 loads the portal's root page.
        funzay.showFunzay(99);
        assertTrue(page().startsWith(HOST + "/portal/?"));
        WebView web = Game.webView(activity.getWindow().getDecorView());
        // Two history entries give the WebView a page to go back to. The first close therefore
        // goes back once and keeps the portal shown, and the second close hides it.
        shadowOf(web).pushEntryToHistory(page);
        shadowOf(web).pushEntryToHistory(page());

        assertTrue(funzay.dispatchCloseEvent());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals("AndroidNativeEvent.OnShowHandle ", Game.lastUnity());
        assertTrue(funzay.dispatchCloseEvent());
        assertEquals("AndroidNativeEvent.OnHideHandle ", Game.lastUnity());
        // Once the portal is hidden, the back key is not consumed.
        assertFalse(funzay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        funzay.savePayment("gems_100", "USD", 0.99, "gems", 100);
        // The payment reaches the host on another thread, so this polls up to 300 times at 10 ms
        // each, about three seconds.
        for (int i = 0; i < 300 && host.getPayments().isEmpty(); i++) {
            Thread.sleep(10);
        }
        Map<String, String> payment = host.getPayments().get(0);
        assertEquals("gems_100", payment.get("productId"));
        assertEquals(fzudid, payment.get("fzudid"));

        // A new activity and a fresh start read back the saved id instead of making a new one.
        funzay.onDestroy();
        activity = null;
        create();
        start();
        assertEquals(fzudid, funzay.GetGicId());
    }

    @Test
    public void notificationIsShownOnlyWhenUnlockedAndStarted() throws Exception {
        create();
        // Unlocked before start(), or locked after it, showNotification sends nothing. Only the
        // unlocked-and-started case loads the news page.
        FunzayManager.lockNotifications(false);
        funzay.showNotification();
        start();
        FunzayManager.lockNotifications(true);
        funzay.showNotification();
        assertNull(Game.lastUnity());

        FunzayManager.lockNotifications(false);
        funzay.showNotification();
        assertTrue(page().startsWith(HOST + "/portal/news?"));
        assertEquals("AndroidNativeEvent.OnShowHandle ", Game.lastUnity());
    }

    @Test
    public void rewardsReachTheGameByCurrency() throws Exception {
        create();
        start();
        funzay.showFunzay(4);
        int before = Game.unity().size();
        // Calls the page's FzView JavaScript interface directly, as the portal's script would.
        Object page = shadowOf(Game.webView(activity.getWindow().getDecorView())).getJavascriptInterface("FzView");
        Method reward = page.getClass().getMethod("reward", String.class, int.class);
        reward.setAccessible(true);
        reward.invoke(page, "Money", 50);
        reward.invoke(page, "COINS", 7);
        reward.invoke(page, "gems", 3);
        // Rewards are posted, so nothing reaches Unity until idle(). "Money" and "COINS" both
        // match despite their case, and "gems" sends nothing.
        assertEquals(before, Game.unity().size());
        Game.idle();
        assertEquals(List.of("AndroidNativeEvent.AddMoney 50", "AndroidNativeEvent.AddCoins 7"), Game.unity().subList(before, Game.unity().size()));
    }

    private static FunzayHost startHost() {
        try {
            return FunzayHost.start(18480);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void create() {
        if (activity == null) {
            activity = Game.start();
        }
        funzay = FunzayManager.getInstance();
    }

    /** The game starts the portal, the system starts its service, and the login reaches the host. */
    private void start() throws Exception {
        funzay.onStart("", 3);
        // Builds the service from the intent the manager started and runs startCommand by hand,
        // since the test environment does not start it.
        Robolectric.buildService(FzService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        // Waits up to 300 rounds of 10 ms, running posted main-thread work each round, for a
        // non-empty id and the service's login log line. The last sleep and idle() then run any
        // work posted just after that.
        for (int i = 0; i < 300 && (funzay.GetGicId() == null || funzay.GetGicId().isEmpty() || !Game.logged("FzService", "login started")); i++) {
            Thread.sleep(10);
            Game.idle();
        }
        Thread.sleep(50);
        Game.idle();
    }

    private String page() {
        WebView web = Game.webView(activity.getWindow().getDecorView());
        return shadowOf(web).getLastLoadedUrl();
    }
}
