// Stand-in for Firebase Authentication (sign-in service): the result of a successful sign-in.
package com.google.firebase.auth;

public interface AuthResult {
}
