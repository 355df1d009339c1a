// Stand-in for Nearby Connections' ConnectionResolution (the status of a connection attempt)
package v4;

import com.google.android.gms.common.api.Status;

public class d_2 {
    private final Status status;

    public d_2(Status status) {
        this.status = status;
    }

    /** getStatus() */
    public Status a() {
        return status;
    }
}
