/*
 * Requests groups of Android runtime permissions, chosen by a numeric code, and reports the
 * outcome to Unity as JSON with result and code fields. RequestPermission reports success at once
 * when every permission in the group is already granted, and otherwise asks the system. The
 * activity must pass the system's answer to OnRequestCallback, which then reports it.
 */
package com.elravo.main;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionManager {

    private static final String METHOD_NAME = "DevicePermissionResult";

    /**
     * Only code 101 maps to a group: external storage read and write. Any other code gets an empty
     * array, which RequestPermission reports as success without asking.
     */
    private static String[] GetPermissions(int code) {
        String[] permissions;
        switch (code) {
            default:
                permissions = new String[0];
                break;
            case 101:
                permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
                break;
        }
        return permissions;
    }

    public static void RequestPermission(int code) {
        // Needs ActivityHelper.init to have run, since the activity comes from there.
        Activity activity = ActivityHelper.getActivity();
        String[] permissions = GetPermissions(code);

        Boolean result = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }

        if (result) {
            SendResult(true, code);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, code);
        }
    }

    /**
     * Any denied entry reports failure. An empty grantResults, as after a cancelled request,
     * reports failure too.
     */
    public static void OnRequestCallback(int code, String[] perms, int[] grantResults) {
        Boolean result = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                SendResult(false, code);
                return;
            }
        }
        SendResult(result, code);
    }

    private static void SendResult(Boolean result, int requestCode) {
        JSONObject json = new JSONObject();
        try {
            // The boolean is inverted on the way out: granted is sent as 0 and denied as 1. For
            // example, a denied request 101 sends result 1 with code 101.
            json.put("result", result ? 0 : 1);
            json.put("code", requestCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnitySender.Send(METHOD_NAME, json.toString());
    }

}
