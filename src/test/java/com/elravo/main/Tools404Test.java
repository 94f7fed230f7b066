/*
 * Covers the Tools404 helpers the game calls: device facts, connectivity, profile compression,
 * dialogs whose buttons report back to Unity or start other apps, toasts, and the AppLauncher
 * lookups. Dialog buttons are clicked through ShadowAlertDialog and followed by Game.idle, and
 * started activities are read back from the activity's shadow. installLauncher registers an app
 * with a launcher filter so the package manager can find and start it.
 */
package com.elravo.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.elravo.fzmobile.launcher.AppLauncher;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Tools404Test {

    @Test
    public void deviceAndAppFacts() {
        Game.start();
        // The expected value is the lowercase hex MD5 digest of the one-byte input.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Tools404.md5("a"));
        Locale before = Locale.getDefault();
        // Locale.getDefault is JVM-wide, so the old value is restored in finally even if the
        // assert fails; GetLocale gives the three-letter language code, "deu" here.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("deu", Tools404.GetLocale());
        } finally {
            Locale.setDefault(before);
        }
        assertEquals("1.0", Tools404.GetApplicationVesion());
        assertEquals(com.elravo.airport.R.drawable.ic_launcher, Tools404.GetAppIconId());
        // The message is logged under the tag UNITY, which Game.logged checks.
        Tools404.Log("from game");
        assertTrue(Game.logged("UNITY", "from game"));
    }

    @Test
    public void internetCheckNeedsAConnectedNetwork() {
        Activity activity = Game.start();
        assertTrue(Tools404.CheckInternetConnection());
        // With no active network the check reports false; the true above comes from the connected
        // network Robolectric reports by default.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(Tools404.CheckInternetConnection());
    }

    @Test
    public void compressedProfileComesBackWhole() {
        // 19 bytes repeated 40 times give a 760-byte profile; 760 is 0x2F8, the value the first
        // four packed bytes hold when read big-endian.
        byte[] profile = "runway=3;planes=12;".repeat(40).getBytes(StandardCharsets.UTF_8);
        byte[] packed = Tools404.Compress(profile);
        assertArrayEquals(new byte[]{0, 0, 2, (byte) 0xF8}, Arrays.copyOf(packed, 4));
        assertTrue(packed.length < profile.length);
        assertArrayEquals(profile, Tools404.Decompress(packed));

        // 200 000 random bytes from a fixed seed, so the run repeats exactly, make Compress return
        // an empty array rather than a packed one.
        byte[] noise = new byte[200_000];
        new java.util.Random(7).nextBytes(noise);
        assertEquals(0, Tools404.Compress(noise).length);

        // Decompress returns an empty array, without throwing, for a two-byte input and for this
        // five-byte one.
        assertEquals(0, Tools404.Decompress(new byte[]{0, 0}).length);
        assertEquals(0, Tools404.Decompress(new byte[]{1, 0x40, 0, 1, 0}).length);
    }

    @Test
    public void alertReportsTheChosenButton() {
        Game.start();
        // The last two arguments name the receiver and the method; a click is reported as
        // "Menu.OnQuit" followed by 1 for the positive button and 0 for the negative.
        Tools404.showAlert("Quit?", "Yes", "No", "Menu", "OnQuit");
        clickOk();
        assertEquals("Menu.OnQuit 1", Game.lastUnity());
        Tools404.showAlert("Quit?", "Yes", "No", "Menu", "OnQuit");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Game.idle();
        assertEquals("Menu.OnQuit 0", Game.lastUnity());
    }

    /**
     * The last argument picks the action: an installed package name starts that app, a URI with
     * its own scheme is opened as given, and an empty string falls back to the URL.
     */
    @Test
    public void urlDialogTriesThePackageThenTheLinkThenTheUrl() {
        Activity activity = Game.start();
        installLauncher(activity, "com.other.game");

        Tools404.showUrlDialog("t", "m", "ok", "no", "https://shop.example/page", "com.other.game");
        clickOk();
        assertEquals("com.other.game", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        Tools404.showUrlDialog("t", "m", "ok", "no", "https://shop.example/page", "othergame://open");
        clickOk();
        assertEquals("othergame://open", shadowOf(activity).getNextStartedActivity().getDataString());
        // Only one activity is started in the URI case, so the URL is not opened as well.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Tools404.showUrlDialog("t", "m", "ok", "no", "https://shop.example/page", "");
        clickOk();
        assertEquals("https://shop.example/page", shadowOf(activity).getNextStartedActivity().getDataString());

        // The neutral button of the update dialog opens the market page for the game's own package
        // id.
        Tools404.showGPSRedirectDialog("Update", "New version");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Game.idle();
        assertEquals("market://details?id=com.elravo.airport", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void toastAndCrash() {
        Game.start();
        Tools404.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // getCrash must throw a RuntimeException.
        assertThrows(RuntimeException.class, Tools404::getCrash);
    }

    @Test
    public void otherAppsAreFoundLaunchedAndOpened() {
        Activity activity = Game.start();
        installLauncher(activity, "com.other.game");
        installLauncher(activity, "com.second.game");
        // com.plain.tool has an activity but no launcher filter, so getInstalledPackages leaves it
        // out; the list holds the game's own package and the two launchers added above.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.plain.tool", "com.plain.tool.Main"));
        assertEquals("[\"com.elravo.airport\",\"com.other.game\",\"com.second.game\"]", AppLauncher.getInstalledPackages(activity).toString());
        assertTrue(AppLauncher.isPackageInstalled(activity, "com.other.game"));
        assertFalse(AppLauncher.isPackageInstalled(activity, "com.missing.game"));

        assertTrue(AppLauncher.launchApp(activity, "com.other.game"));
        assertEquals("com.other.game", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // launchApp reports false, rather than throwing, for a package it cannot start.
        assertFalse(AppLauncher.launchApp(activity, "com.missing.game"));

        assertFalse(AppLauncher.openUrl(activity, ""));
        // Given the application context, openUrl still starts an ACTION_VIEW activity, which shows
        // up on the application's shadow.
        assertTrue(AppLauncher.openUrl(activity.getApplicationContext(), "https://shop.example/"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
        // checkActivities(true) makes startActivity fail when no activity resolves the intent, so
        // openUrl now returns false.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(AppLauncher.openUrl(activity, "https://shop.example/"));
    }

    /**
     * Presses the positive button of the newest dialog, then runs Game.idle before the caller
     * checks what the click did.
     */
    private static void clickOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Game.idle();
    }

    /**
     * Adds an activity named pkg.Main with a MAIN/LAUNCHER intent filter, which is what lets
     * AppLauncher list the package and launch it.
     */
    private static void installLauncher(Context context, String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }
}
