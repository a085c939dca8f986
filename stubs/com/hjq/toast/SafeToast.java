// Stand-in for the toast library, written from the app's callers: the toast the app uses on
// Android 7.1; here it is a SystemToast.
package com.hjq.toast;

import android.app.Application;

public class SafeToast extends SystemToast {

    public SafeToast(Application application) {
        super(application);
    }
}
