package com.n9x.mmdexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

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
