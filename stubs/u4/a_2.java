// Stand-in for Nearby (hands each activity, one device, its own connections client)
package u4;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

import v4.f_2;

public class a_2 {
    private static final Map<Activity, f_2> clients = new WeakHashMap<>();

    /** getConnectionsClient(Activity) */
    public static synchronized f_2 a(Activity activity) {
        return clients.computeIfAbsent(activity, key -> new f_2());
    }
}
