package com.elravo.main.vk;

import com.elravo.main.UnitySender;

/**
 * Tells the game how the VK login page went; each message carries the page's url.
 */
public class UnityAndroidListener {
    public static void OnSuccess(String url) {
        UnitySender.Send("VK_SuccessCallback", url);
    }

    public static void OnError(String url) {
        UnitySender.Send("VK_ErrorCallback", url);
    }

    public static void OnLoad(String url) {
        UnitySender.Send("VK_LoadCallback", url);
    }
}
