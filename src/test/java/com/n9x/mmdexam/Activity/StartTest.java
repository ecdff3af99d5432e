/*
 * Checks where the splash SplaceActivity sends the user and what LoginActivity does, with each
 * decision read from the LOGIN_DATA preferences and the network state. A saved e-mail and password
 * are signed in over the network, a skip flag goes straight to home, and otherwise login opens;
 * PreferenceUtils receives the signed-in user. A tapped push notification can also redirect the
 * splash and stop its timer.
 */
package com.n9x.mmdexam.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;



import com.n9x.mmdexam.R;
import com.n9x.mmdexam.TestSupport;
import com.n9x.mmdexam.Utils.PreferenceUtils;
import com.onesignal.OSNotificationAction;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The splash's launch decisions, a tapped notification, and login or skip. */
public class StartTest extends TestSupport {
    /**
     * The same preferences file the splash and login screens read; tests write it before a launch
     * to choose the path taken.
     */
    private final SharedPreferences loginData = RuntimeEnvironment.getApplication()
            .getSharedPreferences("LOGIN_DATA", Context.MODE_PRIVATE);

    private SplaceActivity launch() {
        SplaceActivity splash = Robolectric.buildActivity(SplaceActivity.class).setup().get();
        // Advances the paused main looper's clock by 600 ms so the splash's delayed step runs,
        // then waits for sign-in, which may use the network; peek leaves the intent for
        // nextStarted to take.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    @Test
    public void offlineOpensHomeWithNotice() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        nextStarted(launch(), HomeActivity.class);
        assertTrue(toastIs("Internet Connection Not Available"));
    }

    @Test
    public void savedAccountSignsInAndOpensHome() {
        loginData.edit().putString("email", "pilot@exam-library.example").putString("password", "deck2024").apply();
        nextStarted(launch(), HomeActivity.class);
        // Both the user id and the nickname are expected to be the part of the saved e-mail before
        // the @.
        assertEquals("pilot", PreferenceUtils.getUserId());
        assertEquals("pilot", PreferenceUtils.getNickname());
        assertTrue(PreferenceUtils.getConnected());
    }

    @Test
    public void wrongSavedPasswordOrNoAccountOpensLogin_skippedOpensHome() {
        loginData.edit().putString("email", "pilot@exam-library.example").putString("password", "wrong").apply();
        nextStarted(launch(), LoginActivity.class);
        assertEquals("", PreferenceUtils.getUserId());

        loginData.edit().clear().apply();
        nextStarted(launch(), LoginActivity.class);

        // After the clear this flag is the only entry, and it alone sends the splash to home
        // without an account.
        loginData.edit().putBoolean("airect_login", true).apply();
        nextStarted(launch(), HomeActivity.class);
    }

    @Test
    public void tappedNotificationOpensItsFileOrHomeAndStopsTheTimer() throws Exception {
        // Built without launch(), so the splash's timer has not yet run when the notification is
        // tapped.
        SplaceActivity splash = Robolectric.buildActivity(SplaceActivity.class).setup().get();
        OneSignal.notificationTapped(new JSONObject("{\"types\":\"notice-exams.pdf\"}"),
                new OSNotificationAction(OSNotificationAction.ActionType.Opened, null));
        assertEquals("notice-exams.pdf", nextStarted(splash, Pdf_View_Activity.class).getStringExtra("URL"));
        // Advancing past the timer now starts nothing more, so the tap cancelled the splash's own
        // launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // With no payload the tap opens home instead.
        OneSignal.notificationTapped(null, new OSNotificationAction(OSNotificationAction.ActionType.ActionTaken, "read"));
        nextStarted(splash, HomeActivity.class);
    }

    @Test
    public void loginChecksFieldsAndAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.etEmail);
        EditText password = login.findViewById(R.id.etPassword);
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(toastIs("Enter E-mail and Password"));

        email.setText("pilot@exam-library.example");
        password.setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        // Sign-in goes over the network, so the failure toast is awaited rather than checked at
        // once.
        waitUntil(() -> toastIs("Login Failed"));
        assertNull(shadowOf(login).getNextStartedActivity());

        password.setText("deck2024");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(login::isFinishing);
        nextStarted(login, HomeActivity.class);
        assertEquals("pilot", PreferenceUtils.getUserId());
        // The password is saved to LOGIN_DATA, which is what lets a later launch sign in as in
        // savedAccountSignsInAndOpensHome.
        assertEquals("deck2024", loginData.getString("password", null));
    }

    @Test
    public void skipIsRememberedForTheNextLaunch() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnSkip).performClick();
        nextStarted(login, HomeActivity.class);
        assertTrue(loginData.getBoolean("airect_login", false));
        // launch() only peeked, so getNextStartedActivity here takes the splash's intent.
        Intent next = shadowOf(launch()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
