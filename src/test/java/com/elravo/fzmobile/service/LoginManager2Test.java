/*
 * Tests LoginManager2's init request against a local HTTP server that each test starts on a free
 * port. host queues canned answers, records every posted form body, and builds a fresh activity
 * and LoginManager2. stop shuts the server down after each test. The tests check the order and
 * omissions of the form's fields, how HTTP errors and malformed bodies come out as AuthException
 * codes or null, and how startLogin retries after an error and goes quiet once cancelled.
 */
package com.elravo.fzmobile.service;

import android.app.Activity;

import com.elravo.fzmobile.exception.AuthException;
import com.elravo.fzmobile.fzudid.FzudidManager;
import com.elravo.main.Game;
import com.elravo.main.funzay.ValuesProvider;
import com.elravo.main.tools.DeviceInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class LoginManager2Test {
    /** The host's answers, taken in turn; the last one repeats. */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    /**
     * Raw form bodies in arrival order; take() blocks until the handler has recorded one, so no
     * test reads ahead of the server.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private HttpServer server;
    private URI uri;
    private LoginManager2 login;
    private Activity activity;

    /**
     * Each argument is a three-digit status, one space, then the body; "403 forbidden" sends
     * status 403 with the body "forbidden".
     */
    private void host(String... codeAndBody) throws Exception {
        for (String answer : codeAndBody) {
            answers.add(answer);
        }
        // Port 0 lets the system pick a free port, which is read back into uri below; backlog 0
        // means the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v2/init", exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Polls while more than one answer is queued and only peeks at the last, so for
            // answers A, B, C the requests get A, B, C, C and so on.
            String answer = answers.size() > 1 ? answers.poll() : answers.peek();
            // substring(4) skips the three digits and the space; "200 " gives an empty body.
            byte[] body = answer.substring(4).getBytes(StandardCharsets.UTF_8);
            // With an empty body the length is 0, which HttpServer treats as a chunked response
            // that simply carries no bytes.
            exchange.sendResponseHeaders(Integer.parseInt(answer.substring(0, 3)), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        uri = URI.create("http://127.0.0.1:" + server.getAddress().getPort());
        activity = Game.start();
        Game.set(FzudidManager.class, "fzudid", null);
        // The "2.5" and 3 show up in the form as gameVersion and playerLevel, as the first test
        // checks.
        login = new LoginManager2(activity, new ValuesProvider("", "2.5", 3));
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void initSendsTheAdvertisingIdBeforeTheAndroidIdAndLeavesOutEmptyValues() throws Exception {
        // One answer, repeated for both fetches below.
        host("200 {\"data\":{\"bonus\":1}}");
        Game.set(DeviceInfo.class, "m_AndroidAdId", "ad-77");
        assertEquals(1, login.fetchInit(uri).getInt("bonus"));
        String form = requests.take();
        // The ad id comes right before density, and ids with no value are left out of the form
        // altogether rather than sent empty.
        assertTrue(form, form.contains("advertId=ad-77&density="));
        assertFalse(form.contains("androidId=") || form.contains("supportId=") || form.contains("fzudid="));
        assertTrue(form.contains("consumerKey=YOUR_FUNZAY_KEY&gameVersion=2.5&playerLevel=3&sig="));

        Game.set(DeviceInfo.class, "m_AndroidAdId", "");
        // With the ad id empty and m_AdIdprocess set, the second form is expected to carry the
        // Android id just before density instead.
        Game.set(DeviceInfo.class, "m_AdIdprocess", true);
        login.fetchInit(uri);
        assertTrue(requests.take().contains("&androidId=" + Game.ANDROID_ID + "&density="));
    }

    @Test
    public void httpErrorsAndMalformedAnswersFailWithTheirCodes() throws Exception {
        // Answers in turn: an HTTP 403, a truncated JSON body, then an empty body that repeats.
        host("403 forbidden", "200 {\"fzudid\":", "200 ");
        assertEquals(403, code());
        // The truncated JSON must fail with code 7, not with an HTTP status.
        assertEquals(7, code());
        // An empty 200 body must give null without throwing.
        assertNull(login.fetchInit(uri));
    }

    @Test
    public void loginRetriesAfterAnErrorAndStopsWhenCancelled() throws Exception {
        // The first request meets a 500 and the retry meets success with fzudid fz-1. Every later
        // request meets a 500, which is the error the second LoginManager2 below sees.
        host("500 down", "200 {\"fzudid\":\"fz-1\",\"data\":{}}", "500 down");
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        LoginManager2.LoginCallback callback = new LoginManager2.LoginCallback() {
            public void onStart() {
                events.add("start");
            }

            public void onError(Exception cause) {
                events.add("error " + ((AuthException) cause).getCode());
            }

            public void onSuccess(JSONObject data) {
                events.add("success");
            }
        };
        login.startLogin(uri, callback);
        assertEquals("start", events.poll(10, TimeUnit.SECONDS));
        assertEquals("error 500", events.poll(10, TimeUnit.SECONDS));
        // Waking the retry after the error must lead to success and store the returned fzudid.
        login.wakeRetry();
        assertEquals("success", events.poll(10, TimeUnit.SECONDS));
        assertEquals("fz-1", FzudidManager.getFzudid());

        login = new LoginManager2(activity, new ValuesProvider("", "2.5", 3));
        login.startLogin(uri, callback);
        assertEquals("start", events.poll(10, TimeUnit.SECONDS));
        assertEquals("error 500", events.poll(10, TimeUnit.SECONDS));
        // Cancelled before the wake, so the half-second poll below must find no event at all.
        login.cancel();
        login.wakeRetry();
        assertNull(events.poll(500, TimeUnit.MILLISECONDS));
    }

    /**
     * Returns the AuthException's code, and fails the test if fetchInit returns normally instead.
     */
    private int code() throws Exception {
        try {
            login.fetchInit(uri);
        } catch (AuthException e) {
            return e.getCode();
        }
        fail("no AuthException");
        return 0;
    }
}
