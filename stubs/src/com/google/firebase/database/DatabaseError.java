// Stand-in for Firebase Realtime Database (in-memory tree, see FirebaseDatabase): a read error,
// which an in-memory tree never has.
package com.google.firebase.database;

public class DatabaseError {
}
