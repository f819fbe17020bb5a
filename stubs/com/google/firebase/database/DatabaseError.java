// Stand-in for the Firebase Realtime Database's error: see FirebaseDatabase. The local tree never
// cancels a listener, so none is made.
package com.google.firebase.database;

/**
 * Carries no code or message, unlike Firebase's.
 */
public class DatabaseError {
}
