/*
 * Checks the VK login dialog and the first-start counter. VKDialog.DialogRun shows a dialog whose
 * WebView loads the given URL, and its WebViewClient turns each later URL into a Unity callback
 * according to what the URL contains. CPDCount fetches the campaign configuration, sends its
 * first-start pings, records that in the firstping preference and sends nothing on later runs. A
 * local CpdHost, reached through the HTTP proxy properties, answers and records every request.
 */
package com.elravo.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivora.CPDCount;
import com.elravo.main.vk.VKDialog;

import cpdhost.CpdHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VkAndFirstStartTest {

    @Test
    public void vkLoginPageReportsLoadsSuccessErrorAndCancel() {
        Game.start();
        VKDialog.DialogRun("https://oauth.vk.com/authorize?client_id=1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = Game.webView(dialog.getWindow().getDecorView());
        assertEquals("https://oauth.vk.com/authorize?client_id=1", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // The client loads each URL itself and returns true; a plain login page only raises
        // VK_LoadCallback.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://login.vk.com/?act=login"));
        assertEquals("AndroidNativeEvent.VK_LoadCallback https://login.vk.com/?act=login", Game.lastUnity());
        assertEquals("https://login.vk.com/?act=login", shadowOf(web).getLastLoadedUrl());
        // The blank page carrying access_token ends the flow: VK_SuccessCallback is sent and the
        // dialog is dismissed.
        client.shouldOverrideUrlLoading(web, "https://oauth.vk.com/blank.html#access_token=t");
        assertEquals("AndroidNativeEvent.VK_SuccessCallback https://oauth.vk.com/blank.html#access_token=t", Game.lastUnity());
        assertFalse(dialog.isShowing());

        // An error page and a page with cancel=1 both go to VK_ErrorCallback with the full URL.
        client.shouldOverrideUrlLoading(web, "https://oauth.vk.com/error?reason=x");
        assertEquals("AndroidNativeEvent.VK_ErrorCallback https://oauth.vk.com/error?reason=x", Game.lastUnity());
        client.shouldOverrideUrlLoading(web, "https://login.vk.com/?act=grant_access&cancel=1");
        assertEquals("AndroidNativeEvent.VK_ErrorCallback https://login.vk.com/?act=grant_access&cancel=1", Game.lastUnity());
    }

    /**
     * Both requests come back to back from a non-main thread, and each dialog must load its own
     * URL instead of both loading the last one.
     */
    @Test
    public void twoLoginPagesAskedForTogetherEachLoadTheirOwnUrl() throws Exception {
        Game.start();
        Thread unity = new Thread(() -> {
            VKDialog.DialogRun("https://oauth.vk.com/authorize?client_id=1");
            VKDialog.DialogRun("https://oauth.vk.com/authorize?client_id=2");
        });
        unity.start();
        unity.join();
        // Game.idle runs after join and before the shown dialogs are read.
        Game.idle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = 1; i <= 2; i++) {
            // size - 3 + i picks the last two dialogs in call order: i = 1 gives size - 2, and i =
            // 2 gives size - 1.
            WebView web = Game.webView(dialogs.get(dialogs.size() - 3 + i).getWindow().getDecorView());
            assertEquals("https://oauth.vk.com/authorize?client_id=" + i, shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void firstStartIsNotCountedWithoutTheServer() {
        Activity game = Game.start();
        // Without a server no ping succeeds, so firstping is never written: the default true comes
        // back and the key is absent.
        new CPDCount(game);
        assertTrue(prefs(game).getBoolean("firstping", true));
        assertFalse(prefs(game).contains("firstping"));
    }

    @Test
    public void firstStartIsCountedOnceWithTheCampaignsConfiguration() throws Exception {
        Activity game = Game.start();
        CpdHost cpd = CpdHost.start("N:S:S:fl-1:sm-2:tj-3");
        // The proxy properties route every plain-HTTP request to the local server; they are
        // JVM-wide, so they are cleared in finally.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(cpd.getPort()));
        try {
            Robolectric.buildActivity(CPDCount.class).setup();
            // Polls up to 500 rounds of 10 ms, about five seconds, for firstping to turn false.
            for (int i = 0; i < 500 && prefs(game).getBoolean("firstping", true); i++) {
                Thread.sleep(10);
            }
            String udid = Game.ANDROID_ID;
            // The configuration is fetched first, then three first-start pings carry the device id
            // as ownid or udid; tj-3 from the configuration string turns up as app_id.
            assertEquals(List.of("http://cpd.example/campaigns/cpd/PUBLISHER_ID/confi.html",
                    "http://soma.smaato.net/oapi/dl.jsp?app=com.elravo.airport&ownid=" + udid + "&version=1.0&firststart=true",
                    "http://ws.tapjoyads.com/log_device_app?udid=" + udid + "&app_id=tj-3&device_type=Android",
                    "http://cpd.example/campaigns/pruebas/countcpd.php?firststart=true&pubid=PUBLISHER_ID&udid=" + udid),
                    cpd.getRequests());
            assertFalse(prefs(game).getBoolean("firstping", true));

            // A second CPDCount finds firstping false and sends nothing, so the count stays at 4.
            new CPDCount(game);
            assertEquals(4, cpd.getRequests().size());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            cpd.stop();
        }
    }

    private static SharedPreferences prefs(Activity game) {
        // The preferences file is named after the package; mode 0 is MODE_PRIVATE.
        return game.getSharedPreferences(game.getPackageName(), 0);
    }
}
