// Stand-in for Firebase Realtime Database's Logger (type only: database.config.DatabaseConfig holds and returns it, nothing logs through it)
package com.google.firebase.database.logging;

public interface Logger {
}
