// Stand-in for the toast library, written from the app's callers: shows texts as system toasts.
package com.hjq.toast;

import android.app.Application;
import android.widget.Toast;

public final class ToastUtils {
    private static Application application;
    private static int gravity;

    public static void init(Application app) {
        application = app;
    }

    /** Where the next toasts show; 0 leaves the system's place. */
    public static void setGravity(int toastGravity) {
        gravity = toastGravity;
    }

    public static void show(CharSequence text) {
        Toast toast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
        if (gravity != 0) toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
