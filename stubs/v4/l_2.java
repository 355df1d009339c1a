// Stand-in for Nearby Connections' PayloadCallback (a = onPayloadReceived, b = onPayloadTransferUpdate)
package v4;

import com.google.android.gms.nearby.connection.PayloadTransferUpdate;

public abstract class l_2 {
    public abstract void a(String endpointId, k_2 payload);

    public abstract void b(String endpointId, PayloadTransferUpdate update);
}
