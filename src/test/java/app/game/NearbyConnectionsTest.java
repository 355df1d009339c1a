/*
 * Connects two NearbyConnections instances, each on its own Robolectric activity, one advertising
 * and one discovering under the same service id. It checks the callbacks each ConnectionListener
 * receives. Connection events and messages are asserted only after the main looper is idled. A
 * second test checks that checkPermissions requests what is missing and returns true once those
 * permissions are granted.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.platform.ConnectionListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearbyConnectionsTest {

    /** Records what NearbyConnections reports, as the lobby and the engines receive it. */
    static class Peer implements ConnectionListener {
        final List<String> events = new ArrayList<>();
        /**
         * Holds the endpoint id from the latest connection; the tests use it to address sends and
         * the disconnect.
         */
        String endpointId;

        @Override
        public void onConnected(String endpointId, String name) {
            this.endpointId = endpointId;
            events.add("connected " + name);
        }

        @Override
        public void onDisconnected(String endpointId) {
            events.add("disconnected");
        }

        @Override
        public void onMessageReceived(String endpointId, String message) {
            events.add("message " + message);
        }

        @Override
        public void onConnectionError(String message) {
            events.add("error " + message);
        }
    }

    private static void deliver() {
        // Runs every task already queued on the main looper. Connection events and messages reach
        // the listeners only once it has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hostAndClientFindEachOtherAndExchangeMessages() {
        NearbyConnections host = new NearbyConnections(Robolectric.buildActivity(Activity.class).setup().get());
        NearbyConnections client = new NearbyConnections(Robolectric.buildActivity(Activity.class).setup().get());
        Peer hostPeer = new Peer();
        Peer clientPeer = new Peer();
        host.setListener(hostPeer);
        client.setListener(clientPeer);

        host.startAdvertising("Host~@~h1", "nearbytest");
        // Both sides use the service id nearbytest, and each listener receives the other side's
        // name string exactly as it was passed.
        client.startDiscovery("Guest~@~g1", "nearbytest");
        deliver();
        assertEquals(List.of("connected Guest~@~g1"), hostPeer.events);
        assertEquals(List.of("connected Host~@~h1"), clientPeer.events);

        // Messages keep their trailing newline and arrive unchanged, each at index 1 after its
        // side's connect event.
        client.sendMessage(clientPeer.endpointId, "{\"et\":5}\n");
        host.sendMessage(hostPeer.endpointId, "{\"et\":3}\n");
        deliver();
        assertEquals("message {\"et\":5}\n", hostPeer.events.get(1));
        assertEquals("message {\"et\":3}\n", clientPeer.events.get(1));

        // Advertising again while still advertising fails and is reported to the listener.
        host.startAdvertising("Host~@~h1", "nearbytest");
        // No deliver() runs between the call and this check, so the error is reported
        // synchronously.
        assertTrue(hostPeer.events.get(2).startsWith("error "));

        // After delivery the client sees the host's disconnect; the host's own listener is not
        // checked.
        host.disconnect(hostPeer.endpointId);
        deliver();
        assertEquals("disconnected", clientPeer.events.get(2));
        host.stop(true);
        client.stop(true);
    }

    @Test
    public void permissionsAreAskedUntilGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NearbyConnections nearby = new NearbyConnections(activity);

        // The first call returns false and issues the permission request, so the requested list
        // can be read back from the shadow.
        assertFalse(nearby.checkPermissions());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Granting exactly the requested permissions is enough for the second call to return true.
        shadowOf(activity.getApplication()).grantPermissions(asked);
        assertTrue(nearby.checkPermissions());
    }
}
