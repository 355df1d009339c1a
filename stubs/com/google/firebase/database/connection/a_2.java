// Stand-in for Firebase Realtime Database's connection factory type, under the obfuscated name database.config.DatabaseConfig uses (type only: held and returned, never called)
package com.google.firebase.database.connection;

public interface a_2 {
}
