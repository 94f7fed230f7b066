/*
 * Runs AirportCity's start-up under Robolectric from a plain main method, which hands the single
 * test to JUnitCore and turns its result into an exit code. The test starts a local portal host on
 * the port the portal view points at, replays the start-up calls, then polls until the portal
 * returns a device id. The host must stay up until polling ends, so it is stopped in a finally
 * block before the Unity messages are printed and checked.
 */
package com.elravo.main;

import android.app.Activity;
import android.net.Uri;

import com.elravo.fzmobile.fzview.FzView;
import com.elravo.fzmobile.service.FzService;
import com.elravo.main.eltenix.EltenixPushHelper;
import com.elravo.main.funzay.FunzayManager;
import com.elravo.main.fyber.FyberManager;
import com.elravo.main.gps.GooglePlayManager;

import funzayhost.FunzayHost;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as the engine would: the portal host, then AirportCity under Robolectric, then the
 * calls the game makes when it starts. Prints what reached the game; exits 0, or 1 on a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    public static void main(String[] args) {
        // Must be set before runClasses, because that is where the Robolectric runner is created
        // and reads it.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(GameLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void startTheGame() throws Exception {
        Activity activity = Game.start();
        // The host listens on the port taken from the view's host URL, so the game's portal
        // traffic reaches this local server; it has to be running before the calls below.
        FunzayHost host = FunzayHost.start(Uri.parse(FzView.getHostUrl(activity)).getPort());
        try {
            DeepLinkHelper.CheckDeepLink();
            FunzayManager.getInstance().onStart("", 1);
            // Robolectric only records started services, so the intent the activity started is
            // taken and the service is built, created and given one start command (flags 0,
            // startId 1) by hand.
            Robolectric.buildService(FzService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
            GooglePlayManager.signIn();
            FyberManager.onStart("player");
            EltenixPushHelper.checkState();
            // Waits at most 500 rounds of 10 ms, about five seconds, for the portal login, calling
            // Game.idle before each sleep.
            for (int i = 0; i < 500 && portalId().isEmpty(); i++) {
                Game.idle();
                Thread.sleep(10);
            }
            // One more Game.idle after the loop, whether the id arrived or the rounds ran out.
            Game.idle();
        } finally {
            host.stop();
        }
        // Printing comes after the host is stopped; the assertions then fail the run when no id or
        // no Unity message arrived.
        for (String message : Game.unity()) {
            System.out.println("Unity <- " + message);
        }
        System.out.println("GetGicId -> " + portalId());
        assertFalse(portalId().isEmpty());
        assertFalse(Game.unity().isEmpty());
    }

    /** The portal's id for this device, "" until the portal has logged in. */
    private static String portalId() {
        // GetGicId may give null before login; mapping it to "" lets the loop and the assertions
        // call isEmpty.
        String id = FunzayManager.getInstance().GetGicId();
        return id == null ? "" : id;
    }
}
