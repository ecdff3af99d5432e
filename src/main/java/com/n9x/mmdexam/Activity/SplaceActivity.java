/*
 * Shows a full-screen splash, waits half a second, and then sends the user to the login or home
 * screen. When the timer ends, it checks for a network connection: offline, it opens the home
 * screen with a toast; online, getAuthantication decides. That method signs in to Firebase Auth
 * with an email and password saved in preferences, or falls back to a skip-login flag. OneSignal
 * is set up in onCreate, and its notification handler receives the same countdown timer.
 */
package com.n9x.mmdexam.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.n9x.mmdexam.Model.ExampleNotificationOpenedHandler;
import com.n9x.mmdexam.R;
import com.n9x.mmdexam.Rest.InternetConnection;
import com.n9x.mmdexam.Utils.PreferenceUtils;
import com.onesignal.OneSignal;

public class SplaceActivity extends AppCompatActivity {

  private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    ProgressBar progressBar;
    private FirebaseAuth auth;
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //opens full screen for splash screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_splace);

        progressBar = findViewById(R.id.progressBar);

        // The timer lasts 500 ms in 100 ms ticks. The ticks do nothing, so it only acts as a delay
        // before onFinish.
        countDownTimer = new CountDownTimer(500, 100) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
               if(InternetConnection.checkConnection(SplaceActivity.this)){
                   getAuthantication();
               }else {
                        Intent intent = new Intent(SplaceActivity.this, HomeActivity.class);
                        SplaceActivity.this.startActivity(intent);
                        Toast.makeText(SplaceActivity.this,"Internet Connection Not Available",Toast.LENGTH_SHORT).show();
               }
            }
        }.start();
        OneSignal.initWithContext(this);
        // The handler is given the timer, so a notification opened during the splash can act on
        // the pending navigation.
        OneSignal.setNotificationOpenedHandler(new ExampleNotificationOpenedHandler(this,countDownTimer));
        OneSignal.setAppId(ONESIGNAL_APP_ID);
    }

    // Signs in with the saved credentials, otherwise opens login or home screen
    private void getAuthantication() {

        auth = FirebaseAuth.getInstance();

        progressBar.setVisibility(View.VISIBLE);

        SharedPreferences prefs = SplaceActivity.this.getSharedPreferences("LOGIN_DATA", Context.MODE_PRIVATE);
        final String email = prefs.getString("email",null);
        final String password = prefs.getString("password", null);
        // Read under the key "airect_login". When no credentials are saved, true sends the user to
        // the home screen and false sends them to login.
        Boolean skip = prefs.getBoolean("airect_login", false);

        if (email != null && password != null) {
            auth.signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(SplaceActivity.this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            // A failed sign-in, for example a wrong saved password or a network
                            // error, sends the user to the login screen.
                            if (!task.isSuccessful()) {
                                Intent intent = new Intent(SplaceActivity.this, LoginActivity.class);
                                SplaceActivity.this.startActivity(intent);
                                SplaceActivity.this.finish();

                            } else {

                                SharedPreferences.Editor editor =  SplaceActivity.this.getSharedPreferences("LOGIN_DATA", Context.MODE_PRIVATE).edit();
                                editor.putString("email", email);
                                editor.putString("password", password);
                                editor.apply();

                                String[] parts = email.replaceAll("\\s", "").split("@");
                                String email_replace = parts[0];

                                PreferenceUtils.setUserId(email_replace);
                                PreferenceUtils.setNickname(email_replace);
                                PreferenceUtils.setConnected(true);
                                progressBar.setVisibility(View.GONE);
                                Intent intent = new Intent(SplaceActivity.this, HomeActivity.class);
                                SplaceActivity.this.startActivity(intent);
                                SplaceActivity.this.finish();
                            }
                        }
                    });
        } else {

            progressBar.setVisibility(View.GONE);
            if (!skip) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            }

        }
    }
}
