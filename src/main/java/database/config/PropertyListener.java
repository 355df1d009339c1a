/*
 * Receives a property name and its new value, both as strings, when a property changes.
 */
package database.config;

public interface PropertyListener {
    void onPropertyChanged(String property, String value);

}
