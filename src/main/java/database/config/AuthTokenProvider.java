package database.config;

/**
 * Supplies the auth token of a connection; ConnectionSettings only hands it on.
 */
public interface AuthTokenProvider {
}
