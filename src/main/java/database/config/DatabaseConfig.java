/*
 * Immutable bundle of what a database connection is set up with: logger, scheduled executor, two
 * connection factories, SSL flag, host name, namespace and two session strings. Every field is
 * final and set once in the constructor, and each has a plain getter, so sharing one instance
 * across threads exposes no changing state.
 */
package database.config;

import com.google.firebase.database.logging.Logger;

import java.util.concurrent.ScheduledExecutorService;

public class DatabaseConfig {
    private final ScheduledExecutorService executor;
    private final Logger logger;
    private final boolean sslEnabled;
    private final com.google.firebase.database.connection.a_2 webSocketFactory;
    private final com.google.firebase.database.connection.a_2 longPollFactory;
    private final String hostName;
    private final String namespace;
    private final String sessionIdentifier;
    private final String sessionPersistenceKey;

    /**
     * Both factory parameters have the same type, so swapping them compiles without error. The
     * order is logger, webSocketFactory, longPollFactory, executor, then the SSL flag and the
     * strings hostName, namespace, sessionIdentifier and sessionPersistenceKey.
     */
    public DatabaseConfig(
            Logger logger,
            com.google.firebase.database.connection.a_2 webSocketFactory,
            com.google.firebase.database.connection.a_2 longPollFactory,
            ScheduledExecutorService executor,
            boolean sslEnabled,
            String hostName,
            String namespace,
            String sessionIdentifier,
            String sessionPersistenceKey) {
        this.longPollFactory = longPollFactory;
        this.webSocketFactory = webSocketFactory;
        this.logger = logger;
        this.executor = executor;
        this.sslEnabled = sslEnabled;
        this.hostName = hostName;
        this.namespace = namespace;
        this.sessionIdentifier = sessionIdentifier;
        this.sessionPersistenceKey = sessionPersistenceKey;
    }

    public com.google.firebase.database.connection.a_2 getLongPollFactory() {
        return longPollFactory;
    }

    public String getSessionIdentifier() {
        return sessionIdentifier;
    }

    public com.google.firebase.database.connection.a_2 getWebSocketFactory() {
        return webSocketFactory;
    }

    public String getHostName() {
        return hostName;
    }

    public ScheduledExecutorService getExecutor() {
        return this.executor;
    }

    public Logger getLogger() {
        return this.logger;
    }

    public String getSessionPersistenceKey() {
        return sessionPersistenceKey;
    }

    public String getNamespace() {
        return namespace;
    }

    public boolean isSslEnabled() {
        return sslEnabled;
    }
}
