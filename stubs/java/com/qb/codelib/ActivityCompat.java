// Small replacement for the QB code library's ActivityCompat, which cannot be had here.
package com.qb.codelib;

import android.app.Activity;

public class ActivityCompat {
    /** Asks the platform for the permissions; the answer comes to onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
