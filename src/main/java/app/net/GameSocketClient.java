/*
 * A single shared WebSocket client for the game server, using the Java-WebSocket library.
 * connectPublic and connectPrivate close any current client and build a new one for the given
 * node, but do not open it, so the caller sets the listeners and then connects. Incoming text is
 * parsed with Gson into GameEvent objects: type 4 goes to eventListener and every other type goes
 * to connectionListener. Off desktop the server's host name is checked in onOpen; on desktop it is
 * checked during the TLS handshake through onSetSSLParameters. releaseInstance detaches both
 * listeners before closing, so the closing client reports nothing.
 */
package app.net;

import com.badlogic.gdx.Application;
import com.google.gson.Gson;
import com.quadenor.games.marriage.models.GameEvent;

import f1.g_2;

import java.net.URI;
import java.net.URISyntaxException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.java_websocket.exceptions.WebsocketNotConnectedException;

import org.java_websocket.handshake.ServerHandshake;

public class GameSocketClient extends org.java_websocket.client.WebSocketClient {
	private static final String PUBLIC_URL = "wss://gameserver.example/mcgpublic";
	private static final String PRIVATE_URL = "wss://gameserver.example/mcgprivate";
	private static final String SERVER_7003_URL = "wss://gameserver.example:7003";
	private static final String SERVER_7004_URL = "wss://gameserver.example:7004";
	private static final String SERVER_7005_URL = "wss://gameserver.example:7005";
	private static final String SERVER_7006_URL = "wss://gameserver.example:7006";
	private static final String FLASH_PUBLIC_URL = "wss://gameserver.example/flashpublic";


	/**
	 * The shared client. connectPublic and connectPrivate replace it, and releaseInstance clears
	 * it.
	 */
	private static GameSocketClient instance;
	public SystemEventListener eventListener;
	/**
	 * Set by the caller after a factory returns; onClose, onError, onOpen and sendEvent skip it
	 * when it is null.
	 */
	public GameConnectionListener connectionListener;
	private final Gson gson = new Gson();

	private GameSocketClient(URI serverUri) {
		super(address(serverUri));
		// This header is sent with the opening handshake.
		addHeader("clversion", "gameclient");
		// The library checks for a lost connection every 45 seconds.
		setConnectionLostTimeout(45);
	}

	/**
	 * The setting gameserver.address (a system property, e.g. ws://127.0.0.1:8025) points the server's
	 * addresses at this machine: wss://gameserver.example/mcgpublic becomes ws://127.0.0.1:8025/mcgpublic
	 * and wss://gameserver.example:7003 becomes ws://127.0.0.1:8025/7003.
	 */
	private static URI address(URI serverUri) {
		String local = System.getProperty("gameserver.address");
		if (local == null) return serverUri;
		return URI.create(local + (serverUri.getPort() != -1 ? "/" + serverUri.getPort() : serverUri.getPath()));
	}

	public static void releaseInstance() {
		if (instance != null) {
			// Both listeners are cleared before closing, so the null checks in onClose keep the
			// closing from reaching them.
			instance.connectionListener = null;
			instance.eventListener = null;
			// Close is started only on an open socket that is not already closing.
			if (instance.isOpen() && !instance.isClosing())
				instance.close();
			instance = null;
		}
	}

	public static GameSocketClient connectPrivate(int mNode) {
		// Unlike releaseInstance, this leaves the old client's listeners attached, so its closing
		// can still call onDisconnected.
		if (instance != null)
			instance.close();

		// Only nodes 1, 2 and 4 build a client. Any other value builds nothing and returns
		// whatever instance already holds.
		switch (mNode) {
			case 1:
				try {
					instance = new GameSocketClient(new URI(PRIVATE_URL));
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					instance = new GameSocketClient(new URI(SERVER_7004_URL));
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				break;
			case 4:

				try {
					instance = new GameSocketClient(new URI(SERVER_7006_URL));
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				break;

		}
		return instance;
	}

	public static GameSocketClient connectPublic(int mNode) {
		if (instance != null) {
			instance.close();
		}

		// Nodes 1 to 4 each build a client, and node 3 uses the flash path.
		switch (mNode) {
			case 1:
				try {
					instance = new GameSocketClient(new URI(PUBLIC_URL));
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					instance = new GameSocketClient(new URI(SERVER_7003_URL));
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				try {
					instance = new GameSocketClient(new URI(FLASH_PUBLIC_URL));
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				break;

			case 4:

				try {
					instance = new GameSocketClient(new URI(SERVER_7005_URL));
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				break;
		}
		return instance;
	}

	@Override
	public void onClose(int i, String s, boolean b) {
		if (connectionListener != null) {
			connectionListener.onDisconnected();
		}
	}

	@Override
	public void onError(Exception e) {
		// Errors are reported to the listener as a disconnect.
		if (connectionListener != null) connectionListener.onDisconnected();
	}

	@Override
	public void onMessage(String message) {
		try {
			// Gson returns null for empty input. The exception that follows is caught below like
			// any parse error.
			GameEvent gameEvent = gson.fromJson(message, GameEvent.class);
			// Type 4 events reach only eventListener and never connectionListener.
			if (gameEvent.eventType == 4) {
				if (eventListener != null)
					eventListener.onSystemEvent(gameEvent);
			} else {
				connectionListener.onGameEvent(gameEvent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onOpen(ServerHandshake handshake) {
		// Off desktop, onSetSSLParameters leaves endpoint identification unset, so the host name is
		// checked here against the session instead. A gameserver.address connection is plain ws.
		if (g_2.a.getType() != Application.ApplicationType.Desktop && System.getProperty("gameserver.address") == null) {
			try {
				// The host name checked is the fixed server name, not the host of the URI in use.
				HostnameVerifier hv =
						HttpsURLConnection.getDefaultHostnameVerifier();
				// The cast holds because, off desktop without gameserver.address, the connection
				// is wss.
				SSLSession s = ((SSLSocket) (getSocket())).getSession();
				if (!hv.verify("gameserver.example", s)) {
					// This exception is caught just below, so a mismatch closes the socket and
					// onConnected is never called.
					throw new SSLHandshakeException("gameserver.example"
							+ s.getPeerPrincipal().getName());
				} else {
					if (connectionListener != null) connectionListener.onConnected();
				}
			} catch (SSLHandshakeException e) {
				close();
			} catch (SSLPeerUnverifiedException e) {
				// Thrown when the peer has not been verified, for example by getPeerPrincipal
				// while the message is built, and rethrown unchecked.
				throw new
						RuntimeException(e);
			}
		} else {
			if (connectionListener != null)
				connectionListener.onConnected();
		}
	}

	@Override
	protected void onSetSSLParameters(SSLParameters sslParameters) {
		// On desktop the TLS handshake checks the host name; elsewhere it is checked when the connection opens.
		if (g_2.a.getType() == Application.ApplicationType.Desktop) {
			// With "HTTPS", a name mismatch fails the handshake, so onOpen is never reached.
			sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
		}
	}

	public void sendEvent(GameEvent gameEvent) {
		try {
			String json = gson.toJson(gameEvent);
			// If the socket is not open, send throws. The event is dropped and the failure is
			// reported as a disconnect instead of being thrown to the caller.
			send(json);
		} catch (WebsocketNotConnectedException wnce) {
			if (connectionListener != null) connectionListener.onDisconnected();
		}

	}
}
