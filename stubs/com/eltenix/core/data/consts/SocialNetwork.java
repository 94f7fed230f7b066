// Stand-in for the ElteNix analytics SDK: the social networks that connect and post events name.
package com.eltenix.core.data.consts;

import java.io.Serializable;

public class SocialNetwork implements Serializable {
    public static final SocialNetwork Facebook = new SocialNetwork("facebook");
    public static final SocialNetwork Twitter = new SocialNetwork("twitter");
    public static final SocialNetwork Vk = new SocialNetwork("vk");

    private final String name;

    private SocialNetwork(String name) {
        this.name = name;
    }

    public static SocialNetwork Custom(String name) {
        return new SocialNetwork(name);
    }

    public String getName() {
        return name;
    }
}
