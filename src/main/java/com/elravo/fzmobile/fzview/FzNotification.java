package com.elravo.fzmobile.fzview;

import org.json.JSONObject;

/**
 * A notification that the portal holds for the player, shown as the portal page it opens.
 */
public class FzNotification {
    private final String page;

    FzNotification(JSONObject json) {
        page = json.optString("page");
    }

    public String getPage() {
        return page;
    }
}
