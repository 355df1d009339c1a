package app.platform;

/**
 * Callbacks of a nearby connection, as NearbyConnections makes them. Set on the MessageSender.
 */
public interface ConnectionListener {
    void onConnected(String endpointId, String name);

    void onDisconnected(String endpointId);

    void onMessageReceived(String endpointId, String message);

    void onConnectionError(String message);
}
