// Stand-in for the ElteNix analytics SDK: receives a social profile.
package com.eltenix.core.utils.profile;

import org.json.JSONObject;

public interface UserInfoListener {
    void onUserInfoLoaded(JSONObject userInfo);
}
