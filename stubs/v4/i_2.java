// Stand-in for Nearby Connections' DiscoveredEndpointInfo (nothing of it is read)
package v4;

public class i_2 {
}
