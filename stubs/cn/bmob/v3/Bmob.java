// Stand-in for the Bmob backend SDK, written from the app's callers: no backend here, so it does nothing.
package cn.bmob.v3;

import android.content.Context;

public class Bmob {

    public static void initialize(Context context, String applicationId) {
    }
}
