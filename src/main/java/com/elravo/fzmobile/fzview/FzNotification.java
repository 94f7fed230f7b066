package com.elravo.fzmobile.fzview;

import org.json.JSONObject;

/**
 * A notification that the portal holds for the player: its text and the portal page it opens.
 */
public class FzNotification {
    private final String text;
    private final String page;

    FzNotification(JSONObject json) {
        text = json.optString("text");
        page = json.optString("page");
    }

    public String getText() {
        return text;
    }

    public String getPage() {
        return page;
    }
}
