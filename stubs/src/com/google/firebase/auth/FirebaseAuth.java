// Stand-in for Firebase Authentication (sign-in service): accounts are the email=password lines of
// a properties file, system property stub.accounts (default stubs/accounts.properties).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        Properties accounts = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("stub.accounts", "stubs/accounts.properties"))) {
            accounts.load(in);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        // The returned task is already complete, unlike Firebase, which checks the account with
        // its server.
        if (password.equals(accounts.getProperty(email))) {
            return Tasks.forResult(new AuthResult() {
            });
        }
        return Tasks.forException(new Exception("The e-mail address or password is wrong."));
    }
}
