// Stand-in for Nearby Connections' PayloadTransferUpdate (byte payloads arrive whole, so no updates are sent)
package com.google.android.gms.nearby.connection;

public class PayloadTransferUpdate {
}
