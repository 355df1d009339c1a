// Stand-in for Nearby Connections' ConnectionsClient (a small working replacement: devices in one JVM find each other, connect and exchange payloads)
package v4;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.nearby.connection.AdvertisingOptions;
import com.google.android.gms.nearby.connection.DiscoveryOptions;
import com.google.android.gms.nearby.connection.Strategy;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** One client per device (activity); callbacks come on the main looper, as the real ones do. */
public class f_2 {
    /** Every device in this JVM by its endpoint id. */
    private static final Map<String, f_2> devices = new HashMap<>();
    private static int nextEndpoint = 1;

    private final String endpointId;
    private String advertisedName;
    private String advertisedService;
    private Strategy advertisedStrategy;
    private c_2 advertisingCallback;
    private String discoveredService;
    private Strategy discoveredStrategy;
    private j_2 discoveryCallback;
    /** Connections begun or made, by the other endpoint's id. */
    private final Map<String, Link> links = new HashMap<>();

    private static class Link {
        final c_2 lifecycle;
        l_2 payloads;
        boolean accepted;
        boolean connected;

        Link(c_2 lifecycle) {
            this.lifecycle = lifecycle;
        }
    }

    public f_2() {
        synchronized (f_2.class) {
            endpointId = String.format("%04X", nextEndpoint++);
            devices.put(endpointId, this);
        }
    }

    public Task<Void> startAdvertising(String name, String serviceId, c_2 callback, AdvertisingOptions options) {
        synchronized (f_2.class) {
            if (advertisingCallback != null) {
                // The real client fails the task with an ApiException holding the status code,
                // while here a plain Exception carries the code in its message.
                return Tasks.forException(new Exception("8001: STATUS_ALREADY_ADVERTISING"));
            }
            advertisedName = name;
            advertisedService = serviceId;
            advertisedStrategy = options.getStrategy();
            advertisingCallback = callback;
            for (f_2 device : devices.values()) {
                if (device != this && device.discovers(serviceId, advertisedStrategy)) {
                    j_2 found = device.discoveryCallback;
                    // The real callback gets the advertiser's name and service id in the info,
                    // while here the info is an empty object.
                    post(() -> found.a(endpointId, new i_2()));
                }
            }
            return Tasks.forResult(null);
        }
    }

    public Task<Void> startDiscovery(String serviceId, j_2 callback, DiscoveryOptions options) {
        synchronized (f_2.class) {
            if (discoveryCallback != null) {
                return Tasks.forException(new Exception("8002: STATUS_ALREADY_DISCOVERING"));
            }
            discoveredService = serviceId;
            discoveredStrategy = options.getStrategy();
            discoveryCallback = callback;
            for (f_2 device : devices.values()) {
                if (device != this && device.advertises(serviceId, discoveredStrategy)) {
                    String found = device.endpointId;
                    post(() -> callback.a(found, new i_2()));
                }
            }
            return Tasks.forResult(null);
        }
    }

    public void stopAdvertising() {
        synchronized (f_2.class) {
            if (advertisingCallback == null) {
                return;
            }
            for (f_2 device : devices.values()) {
                if (device != this && device.discovers(advertisedService, advertisedStrategy)) {
                    j_2 lost = device.discoveryCallback;
                    post(() -> lost.b(endpointId));
                }
            }
            advertisingCallback = null;
        }
    }

    public void stopDiscovery() {
        synchronized (f_2.class) {
            discoveryCallback = null;
        }
    }

    /** Asks an advertising endpoint to connect; both sides then get onConnectionInitiated and must accept. */
    public Task<Void> requestConnection(String name, String otherEndpoint, c_2 callback) {
        synchronized (f_2.class) {
            f_2 other = devices.get(otherEndpoint);
            if (other == null || other.advertisingCallback == null) {
                return Tasks.forException(new Exception("8011: STATUS_ENDPOINT_UNKNOWN"));
            }
            if (links.containsKey(otherEndpoint)) {
                return Tasks.forException(new Exception("8003: STATUS_ALREADY_CONNECTED_TO_ENDPOINT"));
            }
            links.put(otherEndpoint, new Link(callback));
            c_2 otherCallback = other.advertisingCallback;
            other.links.put(endpointId, new Link(otherCallback));
            String otherName = other.advertisedName;
            // The real ConnectionInfo also holds an authentication token and whether the
            // connection is incoming, while b_2 here gives only the name.
            post(() -> callback.onConnectionInitiated(otherEndpoint, new b_2(otherName)));
            post(() -> otherCallback.onConnectionInitiated(endpointId, new b_2(name)));
            return Tasks.forResult(null);
        }
    }

    /** Accepts a begun connection; once both sides have accepted, both get a successful onConnectionResult. */
    public Task<Void> acceptConnection(String otherEndpoint, l_2 payloadCallback) {
        synchronized (f_2.class) {
            Link link = links.get(otherEndpoint);
            if (link == null) {
                return Tasks.forException(new Exception("8011: STATUS_ENDPOINT_UNKNOWN"));
            }
            link.payloads = payloadCallback;
            link.accepted = true;
            Link otherLink = devices.get(otherEndpoint).links.get(endpointId);
            if (otherLink != null && otherLink.accepted) {
                link.connected = true;
                otherLink.connected = true;
                post(() -> link.lifecycle.onConnectionResult(otherEndpoint, new d_2(new Status(Status.SUCCESS))));
                post(() -> otherLink.lifecycle.onConnectionResult(endpointId, new d_2(new Status(Status.SUCCESS))));
            }
            return Tasks.forResult(null);
        }
    }

    public Task<Void> sendPayload(String otherEndpoint, k_2 payload) {
        synchronized (f_2.class) {
            Link link = links.get(otherEndpoint);
            if (link == null || !link.connected) {
                return Tasks.forException(new Exception("8011: STATUS_ENDPOINT_UNKNOWN"));
            }
            Link otherLink = devices.get(otherEndpoint).links.get(endpointId);
            // The real client also reports progress through onPayloadTransferUpdate on both sides,
            // while here only onPayloadReceived is called, with the very payload object the sender
            // passed.
            post(() -> otherLink.payloads.a(endpointId, payload));
            return Tasks.forResult(null);
        }
    }

    /** Drops a connection; only the other side is told, through onDisconnected. */
    public void disconnectFromEndpoint(String otherEndpoint) {
        synchronized (f_2.class) {
            Link link = links.remove(otherEndpoint);
            f_2 other = devices.get(otherEndpoint);
            if (link == null || other == null) {
                return;
            }
            Link otherLink = other.links.remove(endpointId);
            if (otherLink != null && otherLink.connected) {
                post(() -> otherLink.lifecycle.onDisconnected(endpointId));
            }
        }
    }

    public void stopAllEndpoints() {
        synchronized (f_2.class) {
            stopAdvertising();
            stopDiscovery();
            for (String otherEndpoint : new ArrayList<>(links.keySet())) {
                disconnectFromEndpoint(otherEndpoint);
            }
        }
    }

    private boolean advertises(String serviceId, Strategy strategy) {
        return advertisingCallback != null && advertisedService.equals(serviceId) && advertisedStrategy == strategy;
    }

    private boolean discovers(String serviceId, Strategy strategy) {
        return discoveryCallback != null && discoveredService.equals(serviceId) && discoveredStrategy == strategy;
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
