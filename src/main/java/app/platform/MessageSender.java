package app.platform;

/**
 * Sends string messages to nearby devices and finds them. Implemented by NearbyConnections.
 */
public interface MessageSender {
    void setListener(ConnectionListener connectionListener);

    boolean checkPermissions();

    void startAdvertising(String localPlayerName, String suffix);

    void startDiscovery(String localName, String suffix);

    void sendMessage(String endpointId, String message);

    void disconnect(String endpointId);

    void stop(boolean disconnect);
}
