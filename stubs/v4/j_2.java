// Stand-in for Nearby Connections' EndpointDiscoveryCallback (a = onEndpointFound, b = onEndpointLost)
package v4;

public abstract class j_2 {
    public abstract void a(String endpointId, i_2 info);

    public abstract void b(String endpointId);
}
