// Stand-in for Nearby Connections' Payload (a byte payload)
package v4;

public class k_2 {
    private final byte[] bytes;

    private k_2(byte[] bytes) {
        this.bytes = bytes;
    }

    /** fromBytes(byte[]) */
    public static k_2 d(byte[] bytes) {
        return new k_2(bytes);
    }

    /** asBytes() */
    public byte[] a() {
        return bytes;
    }
}
