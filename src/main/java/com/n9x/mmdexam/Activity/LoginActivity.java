/*
 * Signs the user in through Firebase Authentication and, on success, stores the account locally
 * and derives the app's user id before moving to HomeActivity. Both exits finish this activity, so
 * Back from the home screen does not return here.
 */
package com.n9x.mmdexam.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.n9x.mmdexam.R;
import com.n9x.mmdexam.Utils.PreferenceUtils;

/**
 * Signs in with e-mail and password, saving them in LOGIN_DATA for SplaceActivity's next start;
 * Skip opens the home screen without an account from now on.
 */
public class LoginActivity extends AppCompatActivity {
    EditText etEmail, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);

        findViewById(R.id.btnLogin).setOnClickListener(v -> login());
        findViewById(R.id.btnSkip).setOnClickListener(v -> {
            // On skip only this flag is written; no user id is set.
            getSharedPreferences("LOGIN_DATA", Context.MODE_PRIVATE).edit().putBoolean("airect_login", true).apply();
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        });
    }

    private void login() {
        // Only the e-mail is trimmed; the password is sent exactly as typed, spaces included.
        final String email = etEmail.getText().toString().trim();
        final String password = etPassword.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Enter E-mail and Password", Toast.LENGTH_SHORT).show();
            return;
        }
        // Passing the activity scopes the listener to it, so the listener is dropped if the
        // activity stops before the task finishes.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).addOnCompleteListener(this, task -> {
            if (!task.isSuccessful()) {
                Toast.makeText(LoginActivity.this, "Login Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            SharedPreferences.Editor editor = getSharedPreferences("LOGIN_DATA", Context.MODE_PRIVATE).edit();
            editor.putString("email", email);
            editor.putString("password", password);
            editor.apply();

            String email_replace = email.replaceAll("\\s", "").split("@")[0];
            PreferenceUtils.setUserId(email_replace);
            PreferenceUtils.setNickname(email_replace);
            PreferenceUtils.setConnected(true);
            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
            finish();
        });
    }
}
