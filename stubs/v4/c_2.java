// Stand-in for Nearby Connections' ConnectionLifecycleCallback
package v4;

public abstract class c_2 {
    public abstract void onConnectionInitiated(String endpointId, b_2 connectionInfo);

    public abstract void onConnectionResult(String endpointId, d_2 result);

    public abstract void onDisconnected(String endpointId);
}
