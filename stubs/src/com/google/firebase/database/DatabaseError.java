// Stand-in for Firebase Realtime Database (in-memory tree, see FirebaseDatabase): a read error.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
