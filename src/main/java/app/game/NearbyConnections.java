/*
 * Implements MessageSender over the Nearby Connections API and turns its callbacks into
 * ConnectionListener events. One device calls startAdvertising and another calls startDiscovery
 * with the same suffix. Discovery requests a connection to each endpoint it finds, both sides
 * accept every initiated connection, and a successful result is reported together with the remote
 * name. Messages go out as byte payloads and arrive as strings. setListener must be called before
 * either start method, because every callback calls listener without a null check.
 */
package app.game;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.nearby.connection.AdvertisingOptions;
import com.google.android.gms.nearby.connection.DiscoveryOptions;
import com.google.android.gms.nearby.connection.PayloadTransferUpdate;
import com.google.android.gms.nearby.connection.Strategy;
import com.google.android.gms.tasks.OnFailureListener;

import f1.g_2;

import app.platform.ConnectionListener;
import app.platform.MessageSender;

import v4.i_2;
import v4.j_2;
import v4.k_2;
import v4.l_2;

public class NearbyConnections implements MessageSender {
    private static final Strategy STRATEGY = Strategy.d;
    /**
     * Each found endpoint gets an immediate connection request, so a discoverer tries to join
     * every advertiser that shares its service id.
     */
    private final j_2 discoveryCallback = new j_2() {
        @Override
        public void a(String s, i_2 discoveredEndpointInfo) {
            // Uses the localName stored by startDiscovery.
            connectionsClient.requestConnection(localName, s,connectionCallback);
        }

        @Override
        public void b(String s) {

        }
    };
    private final v4.c_2 connectionCallback =
            new v4.c_2() {
                // Names by endpoint id, so onConnectionResult reports the one for its endpoint.
                final java.util.Map<String, String> endpointNames = new java.util.HashMap<>();
                @Override
                public void onConnectionInitiated(String endpointId, v4.b_2 connectionInfo) {
                   // Every initiated connection is accepted without asking the user, on the
                   // advertising and the discovering side alike; incoming payloads then go to
                   // payloadCallback.
                   connectionsClient.acceptConnection(endpointId, payloadCallback);
                   endpointNames.put(endpointId, connectionInfo.a());
                }

                @Override
                public void onConnectionResult(String endpointId, v4.d_2 result) {
                    // Only a successful result is reported to the listener
                    if (result.a().X()) {
                        listener.onConnected(endpointId, endpointNames.get(endpointId));
                    }
                }

                @Override
                public void onDisconnected(String endpointId) {
// Forwarded for any endpoint, whether or not its connection result was reported.
listener.onDisconnected(endpointId);
                }
            };
    private final l_2 payloadCallback = new l_2() {
        @Override
        public void a(String endpointId, k_2 payload) {
            // new String decodes with the platform default charset, the same one getBytes uses in
            // sendMessage, so both devices must share it for non-ASCII text.
            String message = new String(payload.a());
            listener.onMessageReceived(endpointId, message);
        }

        @Override
        public void b(String endpointId, PayloadTransferUpdate update) {

        }
    };

    private final String[] requiredPermissions;
    private final Activity activity;
    /**
     * Null until startAdvertising or startDiscovery runs; each call replaces it.
     */
    private v4.f_2 connectionsClient;
    private ConnectionListener listener;
    private String localName;

    public NearbyConnections(Activity activity) {
        this.activity = activity;
        // From SDK 33, NEARBY_WIFI_DEVICES is required instead of location. SDK 31 and 32 need the
        // newer Bluetooth permissions plus both location permissions. Q (29) and 30 use the older
        // Bluetooth permissions with fine location, and lower levels need only coarse location.
        if(Build.VERSION.SDK_INT >= 33) {
            requiredPermissions = new String[]{
                    Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                    Manifest.permission.NEARBY_WIFI_DEVICES
            };
        }
        else if (Build.VERSION.SDK_INT >= 31){

            requiredPermissions = new String[]{
                    Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            requiredPermissions = new String[]{
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        } else {
            requiredPermissions = new String[]{
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
        }
    }

    @Override
    public void stop(boolean disconnect) {
        // Does nothing before a start method has set the client; with disconnect false, connected
        // endpoints stay connected and only advertising and discovery stop.
        if(connectionsClient != null) {
            connectionsClient.stopAdvertising();
            connectionsClient.stopDiscovery();
            if(disconnect) {
                connectionsClient.stopAllEndpoints();
            }
        }
    }

    @Override
    public void sendMessage(final String endpointId, final String message)
    {
        g_2.a.b("LMultiplayer_ANDROID", "sending message "+message+ "to endpint id"+endpointId);
        // The send is posted to the activity's UI thread, so a call from another thread returns
        // before the payload is sent, and the result of sendPayload is not passed back.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                u4.a_2.a(activity).sendPayload(endpointId,k_2.d(message.getBytes()));
            }
        });
    }

    @Override
    public void startAdvertising(String localPlayerName, String suffix) {
        localName = localPlayerName;
        connectionsClient = u4.a_2.a(activity);
        // The service id is the package name plus suffix, so only a discoverer using the same
        // suffix finds this advertiser; failures reach listener.onConnectionError with the
        // exception message.
        connectionsClient.startAdvertising(
                localName, activity.getPackageName()+suffix, connectionCallback,
                new AdvertisingOptions.a_2().b(STRATEGY).a()
        ).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                listener.onConnectionError(e.getMessage());
            }
        });
    }

    @Override
    public void disconnect(String playerName) {
        // Any exception is swallowed, including the NullPointerException raised when no start
        // method has set connectionsClient.
        try {
            connectionsClient.disconnectFromEndpoint(playerName);
        } catch (Exception e) {
            // failures on disconnect are ignored
        }
    }

    @Override
    public void setListener(ConnectionListener connectionListener) {
        listener = connectionListener;
    }

    @Override
    public boolean checkPermissions(){
        // At the first permission not granted, the whole array goes to b_2.e with request code 1
        // and false is returned; true means every entry was granted at the time of this call.
        for (String perm: requiredPermissions
             ) {
            if(androidx.core.content.a_2.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED){
                androidx.core.app.b_2.e(activity, requiredPermissions, 1);
                return false;
            }
        }

        return true;

    }
    @Override
    public void startDiscovery(String localName, String suffix) {
        this.localName = localName;
        connectionsClient = u4.a_2.a(activity);
        // Uses the same package-name-plus-suffix service id as startAdvertising; a failure is
        // reported to the listener and its stack trace printed.
        connectionsClient.startDiscovery(
                activity.getPackageName()+suffix,
                discoveryCallback,
                new DiscoveryOptions.a_2().b(STRATEGY).a()
        ).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                listener.onConnectionError(e.getMessage());
               e.printStackTrace();
            }
        });
    }
}
