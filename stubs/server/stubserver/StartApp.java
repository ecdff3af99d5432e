// The start command (README): runs the app under Robolectric, its host here, from SplaceActivity
// with the stub server up, and prints each screen it reaches. On the login screen it presses Skip.
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.n9x.mmdexam.Activity.LoginActivity;
import com.n9x.mmdexam.Activity.SplaceActivity;
import com.n9x.mmdexam.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplaceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        for (int shown = 0; screen != null && shown < 5; shown++) {
            settle();
            print(screen);
            if (screen instanceof LoginActivity) {
                screen.findViewById(R.id.btnSkip).performClick();
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Gives the network and the main thread two seconds. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + " | title: " + screen.getTitle());
        List<String> lines = new ArrayList<>();
        texts(screen.getWindow().getDecorView(), lines, "  ");
        lines.forEach(System.out::println);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void texts(View view, List<String> lines, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            lines.add(indent + ((TextView) view).getText());
        }
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> row = new ArrayList<>();
                texts(list.getChildAt(i), row, "");
                lines.add(indent + "row " + (i + 1) + ": " + String.join(" | ", row));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), lines, indent);
            }
        }
    }
}
