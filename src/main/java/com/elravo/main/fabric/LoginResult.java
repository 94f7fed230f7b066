/*
 * Carries a login outcome and turns it into the JSON string Unity receives: result 0 for success
 * and 1 otherwise, plus user id, user name and an optional error.
 */
package com.elravo.main.fabric;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult {
    public LoginResult() {
        Result = false;
    }
    /**
     * Success means a non-empty screen_name. If a key is missing, Result is false and any field
     * already read keeps its value, so a missing screen_name still leaves UserId set.
     */
    public LoginResult(JSONObject twitResponse) {
        try {
            UserId = twitResponse.getString("user_id");
            UserName = twitResponse.getString("screen_name");
            Result = !UserName.isEmpty();
        } catch (JSONException e) {
            Result = false;
            Log.e("Twitter.LoginResult", "error "+e);
            e.printStackTrace();
        }
    }

    /**
     * Boxed, but both constructors assign it, so serialize's booleanValue always has a value to
     * read.
     */
    public Boolean Result;
    public String UserId = "";
    public String UserName = "";
    public String Error = "";


    public void setError(String errorMessage) {
        Result = false;
        Error = errorMessage;
    }

    public String serialize() {

        JSONObject result = new JSONObject();
        try {
            // Needs Result true and no error: Result true with Error "timeout" still gives 1.
            result.put("result", Result.booleanValue() && Error.isEmpty() ? 0 : 1);
            result.put("user_id", UserId);
            result.put("user_name", UserName);
            if (!Error.isEmpty()) {
                result.put("error", Error);
            }
        }
        catch (JSONException e) {
            Log.e("Twitter.LoginResult", "ToString " + e);
            e.printStackTrace();
        }

        Log.e("Twitter.LoginResult", "ToString "+result.toString());

        return result.toString();
    }

}
