// Stand-in for AndroidX ContextCompat (asks the platform whether a permission is granted)
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class a_2 {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
