// Stand-in for AndroidX ActivityCompat (passes a permission request to the platform)
package androidx.core.app;

import android.app.Activity;

public class b_2 {
    /** requestPermissions(Activity, String[], int) */
    public static void e(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
