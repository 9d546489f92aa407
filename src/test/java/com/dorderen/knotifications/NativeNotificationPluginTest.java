/*
 * Checks NativeNotificationPlugin's box on a Robolectric activity: its size and place, its rows,
 * how long it stays, and how a new call replaces a shown one. setUp pauses the choreographer and
 * idle steps the main looper, so removal times can be checked to the frame.
 */
package com.dorderen.knotifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class NativeNotificationPluginTest {

    /** Animation frames are this far apart, so a 300 ms fade ends within 300 ms and a frame. */
    private static final int FRAME = 16;

    private Activity activity;
    private FrameLayout content;

    @Before
    public void setUp() {
        // Paused before the activity is built, so the fade's frames advance only as idle steps the
        // clock.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
    }

    /** Steps the clock a millisecond at a time, so that each animation frame runs on time. */
    private void idle(long millis) {
        for (long i = 0; i < millis; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
    }

    private String row(int child, int row) {
        return ((TextView) ((LinearLayout) content.getChildAt(child)).getChildAt(row)).getText().toString();
    }

    @Test
    public void showsBoxWithMessageAndSubtitleUntilDurationAndFadePass() {
        NativeNotificationPlugin.showNotification(activity, "Level up", "Level 7 reached", 2000);

        assertEquals(1, content.getChildCount());
        LinearLayout box = (LinearLayout) content.getChildAt(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) box.getLayoutParams();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The expected values are recomputed with the same float factors and int truncation: a
        // 1080 x 1920 screen gives a 270 x 108 box with a 96 px top margin.
        int width = (int) (metrics.widthPixels * 0.25f);
        assertEquals(width, params.width);
        assertEquals((int) (width * 0.4f), params.height);
        assertEquals((int) (metrics.heightPixels * 0.05f), params.topMargin);
        assertEquals(0, params.leftMargin);
        assertEquals(Gravity.TOP | Gravity.START, params.gravity);
        assertEquals(2, box.getChildCount());
        assertEquals("Level up", row(0, 0));
        assertEquals("Level 7 reached", row(0, 1));
        assertEquals(0xE0202A44, ((GradientDrawable) box.getBackground()).getColor().getDefaultColor());

        // At the duration plus 299 ms the 300 ms fade has not ended, so the box is still attached;
        // one frame later it is gone.
        idle(2000 + 299);
        assertEquals(1, content.getChildCount());
        idle(FRAME);
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void showsMessageRowOnlyWithoutSubtitle() {
        NativeNotificationPlugin.showNotification(activity, "Saved", 1000);
        // An empty subtitle counts as none, so this box has only its message row.
        NativeNotificationPlugin.showNotification(activity, "Loaded", "", 1000);
        // The first box fades out within 300 ms of the second call, so one frame later only the
        // second remains.
        idle(300 + FRAME);

        assertEquals(1, content.getChildCount());
        assertEquals(1, ((LinearLayout) content.getChildAt(0)).getChildCount());
        assertEquals("Loaded", row(0, 0));
    }

    @Test
    public void secondCallFadesOutFirstAndKeepsNewOneForItsDuration() {
        NativeNotificationPlugin.showNotification(activity, "First", "one", 1000);
        idle(500);
        NativeNotificationPlugin.showNotification(activity, "Second", "two", 3000);

        assertEquals(2, content.getChildCount());
        idle(300 + FRAME);
        assertEquals(1, content.getChildCount());
        assertEquals("Second", row(0, 0));

        // At 316 + 2600 = 2916 ms the second box stays, though the first box's 1000 ms ran out 500
        // ms after the second call.
        idle(2600);
        assertEquals(1, content.getChildCount());
        // At 3316 ms, past 3000 plus the 300 ms fade, the box is gone.
        idle(400);
        assertEquals(0, content.getChildCount());
    }
}
