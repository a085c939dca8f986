// Stand-in for the Umeng share SDK, written from the app's callers: no sharing here, so it does nothing.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWXFileProvider(String authority) {
    }

    public static void setWeixin(String appId, String appSecret) {
    }
}
