// Stand-in for the ElteNix analytics SDK: loads the player's social profile; no profile service answers here, so no profile arrives.
package com.eltenix.core.utils.profile;

import com.eltenix.core.utils.log.CoreLog;

public class UserInfoLoader {
    private static final UserInfoLoader instance = new UserInfoLoader();

    public static UserInfoLoader getInstance() {
        return instance;
    }

    public void loadUserInfo(UserInfoListener listener) {
        CoreLog.i("ElteNix", "No social profile to load");
    }
}
