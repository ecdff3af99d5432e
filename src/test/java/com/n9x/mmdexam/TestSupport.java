package com.n9x.mmdexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.n9x.mmdexam.Rest.ApiClient;
import com.willy.ratingbar.ScaleRatingBar;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.StubServer;

/** Runs each test against the stub server, which starts before Robolectric's first test set-up. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Runs the main looper, giving the network and background tasks time, until done. */
    public static void waitUntil(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Has the server answer the next API calls with HTTP 500, runs the step, and lets the app take the answers. */
    public static void withServerErrors(int calls, Runnable step) {
        StubServer.failNext(calls);
        step.run();
        Dispatcher dispatcher = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        waitUntil(() -> StubServer.failuresLeft() == 0 && dispatcher.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a book's dialog, then rates and bookmarks, while the server fails each of those calls. */
    public static void useBookDialogThroughServerErrors(View card) {
        withServerErrors(1, card::performClick);
        card.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ScaleRatingBar bar = dialog.findViewById(R.id.scaleratingbar_main);
        waitUntil(() -> bar.getOnRatingBarChangeListener() != null);
        withServerErrors(1, () -> bar.setRating(3f));
        withServerErrors(1, dialog.findViewById(R.id.btnBookMark)::performClick);
    }

    public static boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    public static Intent nextStarted(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
