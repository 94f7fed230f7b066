// Stand-in for the Facebook SDK, in place of the Graph API server: requests are answered on the main thread from a small in-memory
// graph. POST /me/objects/<type> with an "object" creates an object; POST /me/games.celebrate creates an action
// (its "victory" must be an object of the graph); GET /<appId>/custom_audience_third_party_id gives the id of that
// app and user. No token, or any other request, gets an error with no JSON object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class GraphRequest {
    private static final Map<String, String> graph = new HashMap<String, String>();
    private final AccessToken token;
    private final String path;
    private final Bundle params;
    private final HttpMethod method;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken token, String path, Bundle params, HttpMethod method, Callback callback) {
        this.token = token;
        this.path = path;
        this.params = params == null ? new Bundle() : params;
        this.method = method;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response;
                try {
                    response = new GraphResponse(answer(), null);
                } catch (Exception e) {
                    response = new GraphResponse(null, e.getMessage());
                }
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private JSONObject answer() throws Exception {
        if (token == null) {
            throw new FacebookException("An active access token must be used");
        }
        String[] parts = path.split("/");
        if (method == HttpMethod.POST && path.startsWith("/me/objects/") && params.containsKey("object")) {
            return new JSONObject().put("id", store(params.getString("object")));
        }
        if (method == HttpMethod.POST && path.equals("/me/games.celebrate")
                && (!params.containsKey("victory") || graph.containsKey(params.getString("victory")))) {
            return new JSONObject().put("id", store(token.getUserId() + " celebrates " + params.getString("victory")));
        }
        if (method == HttpMethod.GET && parts.length == 3 && parts[2].equals("custom_audience_third_party_id")) {
            return new JSONObject().put("custom_audience_third_party_id",
                    UUID.nameUUIDFromBytes((parts[1] + "/" + token.getUserId()).getBytes("UTF-8")).toString());
        }
        throw new FacebookException("Unsupported request " + method + " " + path);
    }

    private static synchronized String store(String node) {
        String id = String.valueOf(1000 + graph.size());
        graph.put(id, node);
        return id;
    }
}
