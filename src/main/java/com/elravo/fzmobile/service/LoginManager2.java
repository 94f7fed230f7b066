/*
 * Gets the initial server data by posting signed device and game parameters to the init endpoint,
 * retrying on a background thread until an attempt succeeds or the caller cancels. startLogin runs
 * the retry loop and reports through LoginCallback, while fetchInit makes one attempt using
 * buildParams and signRequest and stores any new fzudid the server returns. The loop thread and
 * its callers share the cancelled flag, retryDelayMs and lock: cancel asks the loop to stop, and
 * wakeRetry cuts a pending wait short. The wait between attempts doubles after each failure, up to
 * a cap.
 */
package com.elravo.fzmobile.service;

import android.content.Context;
import android.text.TextUtils;

import com.elravo.fzmobile.BuildInfo;
import com.elravo.fzmobile.exception.AuthException;
import com.elravo.fzmobile.exception.FzudidException;
import com.elravo.fzmobile.http.HttpClient;
import com.elravo.fzmobile.http.HttpException;
import com.elravo.fzmobile.http.HttpRequestOptions;
import com.elravo.fzmobile.http.HttpResponse;
import com.elravo.fzmobile.http.HttpStatus;
import com.elravo.fzmobile.http.NameValuePair;
import com.elravo.fzmobile.fzsecurity.SignedParam;
import com.elravo.fzmobile.fzsecurity.Signer;
import com.elravo.fzmobile.fzudid.FzudidManager;
import com.elravo.fzmobile.launcher.DeviceInfo2;

import java.io.IOException;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for getting data from '/v2/init'.
 */

public final class LoginManager2 {

    /**
     * Callbacks run on the login thread, not on the caller's thread. onStart runs once per
     * startLogin, onError runs after each failed attempt, and onSuccess runs once with the parsed
     * data, which may be null.
     */
    public interface LoginCallback {
        public void onStart();

        public void onError(Exception cause);

        public void onSuccess(JSONObject data);
    }

    /**
     * Resolved against the host URI; because it is an absolute path, it replaces any path the host
     * URI has and keeps its scheme and authority.
     */
    private static final String INIT_PATH = "/v2/init";
    /**
     * Retry waits start at 4 s and double after each failure up to this cap, giving 4, 8, 16 and
     * 32 s, then 50 s for every later attempt.
     */
    private static final long MAX_RETRY_DELAY_MS = 50 * 1000;
    private static final long INITIAL_RETRY_DELAY_MS = 4 * 1000;
    private static final String VALUE_OS_ANDROID = "android";
    private static final String KEY_DEVICE_MODEL = "deviceModel";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_LOCALE = "locale";
    private static final String KEY_OS_VERSION = "osVersion";
    private static final String KEY_SDK_VERSION = "sdkVersion";
    private static final String KEY_OS = "os";
    private static final String KEY_ADVERT_ID = "advertId";
    private static final String KEY_ANDROID_ID = "androidId";
    private static final String KEY_FZUDID = "fzudid";
    private static final String KEY_SUPPORT_ID = "supportId";
    private static final String KEY_DENSITY = "density";
    private static final String KEY_CONSUMER_KEY = "consumerKey";
    private static final String KEY_GAME_VERSION = "gameVersion";
    private static final String KEY_PLAYER_LEVEL = "playerLevel";
    private static final String KEY_SIG = "sig";

    /**
     * Volatile so that a cancel made from another thread is seen by the loop at its next check.
     */
    private volatile boolean cancelled = false;
    private final Logger LOGGER = Logger.getLogger("LoginManager");
    private final Context context;
    private final GameValuesProvider gameValuesProvider;

    /**
     * Monitor the loop waits on between attempts; wakeRetry notifies it so the wait ends early.
     */
    private final Object lock = new Object();
    private Thread loginThread = null;
    /**
     * Current wait in ms, written by both the loop thread and wakeRetry.
     */
    private long retryDelayMs = INITIAL_RETRY_DELAY_MS;

    /**
     * Both arguments are required. The provider supplies the consumer key and secret, game
     * version, player level and support id for every request.
     */
    public LoginManager2(Context context, GameValuesProvider gameValuesProvider) {
        if (context == null) {
            throw new NullPointerException("context must not be null");
        }
        if (gameValuesProvider == null) {
            throw new NullPointerException("gameValuesProvider must not be null");
        }
        this.context = context;
        this.gameValuesProvider = gameValuesProvider;
    }

    /**
     * Resets the backoff and wakes a loop that is waiting, so the next attempt starts without
     * sitting out the current delay.
     */
    public void wakeRetry() {
        retryDelayMs = INITIAL_RETRY_DELAY_MS;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Sets the flag only if a login thread was started and has not yet succeeded. The loop sees it
     * at its next check, after any wait in progress ends; an attempt already running is not
     * interrupted.
     */
    public void cancel() {
        if (loginThread != null) {
            cancelled = true;
        }
    }

    /**
     * Each call starts a new thread and first clears any earlier cancel. After a failure the loop
     * does not end on its own; only success or cancel stops it.
     */
    public void startLogin(final URI uri, final LoginCallback callback) {
        cancelled = false;
        loginThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }
                // Every run starts the backoff from the initial delay.
                retryDelayMs = INITIAL_RETRY_DELAY_MS;
                LOGGER.log(Level.INFO, "[INIT] Connecting");
                while (!cancelled) {
                    try {
                        // A missing host counts as a failed attempt with code 3, so it is reported
                        // and retried like a network error.
                        if (uri == null || uri.toString().length() == 0) {
                            throw new AuthException(3, "Host not specified");
                        }
                        // At least one identity source is needed: fzudid support, an advertising
                        // id or an Android id. Without any of them the attempt fails with code 8.
                        if (!FzudidManager.supported && DeviceInfo2.getAdvertId(context) == null
                                && DeviceInfo2.getAndroidId(context) == null) {
                            throw new AuthException(8,
                                    "Failed to authorize, because fzudid not supported and udid is null");
                        }
                        LOGGER.log(Level.FINE, "Trying to log in");
                        JSONObject data = fetchInit(uri);
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                        LOGGER.log(Level.INFO, "[INIT] Connected");
                        // Clearing the thread reference makes any later cancel do nothing.
                        loginThread = null;
                        return;
                    } catch (HttpException e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                        LOGGER.log(Level.WARNING, MessageFormat.format("Failed to authorize due to error: {0}", e.getMessage()), e);
                    } catch (AuthException e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                        LOGGER.log(Level.WARNING, MessageFormat.format("Failed to authorize due to error: {0}", e.getMessage()), e);
                    } catch (IOException e) {
                        // I/O errors reach the callback wrapped as AuthException code 4, while
                        // HttpException and AuthException are passed on unchanged.
                        if (callback != null) {
                            callback.onError(new AuthException(4, "I/O error " + e.getMessage()));
                        }
                        LOGGER.log(Level.WARNING, MessageFormat.format("Failed to authorize due to error: {0}", e.getMessage()), e);
                    }
                    // The wait sits outside the try, so it follows every failure; an interrupt is
                    // only logged, and the loop goes on to the next attempt.
                    synchronized (lock) {
                        try {
                            lock.wait(retryDelayMs);
                        } catch (InterruptedException e) {
                            LOGGER.log(Level.SEVERE, "Can't pause login attempt");
                        }
                    }
                    retryDelayMs = Math.min(retryDelayMs * 2, MAX_RETRY_DELAY_MS);
                }
            }
        });
        loginThread.start();
    }

    /**
     * Makes one synchronous attempt: build, sign, post, parse. Returns the response's data object,
     * or null when the body is empty or has no data object; a non-OK status throws AuthException
     * carrying the HTTP code.
     */
    public JSONObject fetchInit(final URI uri) throws AuthException, HttpException, IOException {
        if (uri == null) {
            throw new NullPointerException("host must not be null");
        }

        List<NameValuePair> params = buildParams();
        String sign;
        int i = 0;
        // A null signature is retried after a pause of 200 ms times the attempt number. The
        // eleventh retry sleeps 2200 ms and then throws code 6, after 13.2 s of pauses in all. An
        // interrupted sleep skips that round's limit check.
        while ((sign = signRequest(params)) == null) {
            i += 1;
            long t = i * 200;
            try {
                Thread.sleep(t);
                if (i > 10) {
                    throw new AuthException(6,
                            "Signature con't be decrypted");
                }
            } catch (InterruptedException e) {
            }
        }
        // The signature is appended after signing, so it is not among the signed parameters.
        params.add(new NameValuePair(KEY_SIG, sign));
        HttpResponse response = HttpClient.getInstance().execute(uri.resolve(INIT_PATH).toString(), params, new HttpRequestOptions());
        if (response.status == HttpStatus.OK) {
            JSONObject data = null;
            // An empty body gives null data rather than a parse error.
            if (!response.body.equals("")) {
                try {
                    JSONObject jr = new JSONObject(response.body);
                    // A server-issued fzudid replaces the stored one only when the two differ.
                    // Errors while reading or storing it are ignored, so they do not fail the
                    // login.
                    if (jr.has("fzudid")) {
                        String fzudid = jr.getString("fzudid");
                        try {
                            String curFzUdid = FzudidManager.getFzudid();
                            if (fzudid != null && !fzudid.equals(curFzUdid)) {
                                FzudidManager.setFzudid(context, fzudid, uri);
                            }
                        } catch (FzudidException e) {
                        }
                    }
                    data = jr.optJSONObject("data");
                } catch (JSONException e) {
                    // Malformed JSON becomes AuthException code 7.
                    throw new AuthException(7, e.getMessage());
                }
            }
            return data;
        } else {
            String errMsg = MessageFormat.format("Http error ({0}) occured while trying to login ", response.code);
            throw new AuthException(response.code, errMsg);
        }
    }

    /**
     * Parameters are added in the order the signer receives them.
     */
    private List<NameValuePair> buildParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new NameValuePair(KEY_DEVICE_MODEL, DeviceInfo2.getDeviceModel()));
        params.add(new NameValuePair(KEY_LANGUAGE, DeviceInfo2.getLanguage()));
        params.add(new NameValuePair(KEY_LOCALE, DeviceInfo2.getLocale()));
        params.add(new NameValuePair(KEY_OS_VERSION, DeviceInfo2.getOsVersion()));
        params.add(new NameValuePair(KEY_SDK_VERSION, String.valueOf(BuildInfo.SDK_VERSION_CODE)));
        params.add(new NameValuePair(KEY_OS, VALUE_OS_ANDROID));
        // Only one device id is sent: the advertising id when it is non-empty, otherwise the
        // Android id when that is non-empty. Neither is sent when both are empty.
        String advertId = DeviceInfo2.getAdvertId(context);
        if (!TextUtils.isEmpty(advertId)) {
            params.add(new NameValuePair(KEY_ADVERT_ID, advertId));
        } else {
            String androidId = DeviceInfo2.getAndroidId(context);
            if (!TextUtils.isEmpty(androidId)) {
                params.add(new NameValuePair(KEY_ANDROID_ID, androidId));
            }
        }
        String fzudid = DeviceInfo2.getFzudid();
        if (!TextUtils.isEmpty(fzudid)) {
            params.add(new NameValuePair(KEY_FZUDID, fzudid));
        }
        String supportId = gameValuesProvider.getSupportId();
        if (!TextUtils.isEmpty(supportId)) {
            params.add(new NameValuePair(KEY_SUPPORT_ID, supportId));
        }

        // Screen density in dpi, for example 480 on an xxhdpi screen.
        String density = String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
        params.add(new NameValuePair(KEY_DENSITY, density));

        // These three are added without the emptiness check that supportId gets.
        params.add(new NameValuePair(KEY_CONSUMER_KEY, gameValuesProvider.getConsumerKey()));
        params.add(new NameValuePair(KEY_GAME_VERSION, gameValuesProvider.getGameVersion()));
        params.add(new NameValuePair(KEY_PLAYER_LEVEL, gameValuesProvider.getPlayerLevel()));
        return params;
    }

    /**
     * Signs {@code params} with the consumer secret. Returns null if signing fails or yields "null".
     *
     * @param params request parameters
     * @return sign
     */
    private String signRequest(List<NameValuePair> params) {
        // Each request gets a fresh Signer. Parameters are copied pair by pair into SignedParam,
        // in list order.
        Signer signer = new Signer();
        List<SignedParam> signedParams = new ArrayList<SignedParam>();
        for (NameValuePair v : params) {
            signedParams.add(new SignedParam(v.getName(), v.getValue()));
        }
        String signature = null;
        try {
            signature = signer.sign(signedParams, gameValuesProvider.getConsumerSecret());
            if ("null".equals(signature)) {
                signature = null;
            }
        } catch (Exception ignored) {
            LOGGER.log(Level.WARNING, "Failed to sign request", ignored);
        } catch (Error ignored) {
            LOGGER.log(Level.WARNING, "Failed to sign request", ignored);
        }
        return signature;
    }
}
