// Stand-in for the toast library, written from the app's callers: a system toast
// (gravity, view and show are the platform Toast's).
package com.hjq.toast;

import android.app.Application;
import android.widget.Toast;

public class SystemToast extends Toast {

    public SystemToast(Application application) {
        super(application);
    }
}
