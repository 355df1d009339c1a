/*
 * Supplies the host, SSL flag and AuthTokenProvider that a database connection reads.
 */
package database.config;

public interface ConnectionSettings {
    String getHost();

    boolean isSslEnabled();

    AuthTokenProvider getAuthTokenProvider();
}
