// Stand-in for Nearby Connections' ConnectionInfo (the name the other endpoint gave)
package v4;

public class b_2 {
    private final String endpointName;

    public b_2(String endpointName) {
        this.endpointName = endpointName;
    }

    /** getEndpointName() */
    public String a() {
        return endpointName;
    }
}
