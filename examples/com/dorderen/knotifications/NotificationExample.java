/*
 * Drives NativeNotificationPlugin the way a game would on a Robolectric activity, then prints the
 * notification box it adds to the content view. run shows a notification with a subtitle and then
 * one without. After each, print reads the box's size, margins, background colour and text rows,
 * then waits until the box is detached. Because of that wait, the second notification is shown
 * only after the first is gone.
 */
package com.dorderen.knotifications;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Does what a game's activity does: shows a notification with a subtitle, then one without, and
 * prints what is on the screen. Robolectric stands in for the device.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationExample {

    @Test
    public void run() {
        ShadowChoreographer.setPaused(true); // animation frames run as the clock steps, as on a device
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = activity.findViewById(android.R.id.content);
        System.out.println("screen " + activity.getResources().getDisplayMetrics().widthPixels + "x"
                + activity.getResources().getDisplayMetrics().heightPixels);

        // The time is taken just before each call, so the printed figure runs from the call to the
        // box's removal; the tests expect the duration plus about 300 ms of fade.
        long start = SystemClock.uptimeMillis();
        NativeNotificationPlugin.showNotification(activity, "Achievement unlocked", "First blood", 2500);
        print(content, start);
        start = SystemClock.uptimeMillis();
        NativeNotificationPlugin.showNotification(activity, "Checkpoint saved", 1500);
        print(content, start);
    }

    private static void print(FrameLayout content, long start) {
        // The box is taken as the content view's last child, and the casts below need a
        // FrameLayout.LayoutParams and a GradientDrawable background.
        ViewGroup box = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) box.getLayoutParams();
        System.out.println("box " + params.width + "x" + params.height + " at left " + params.leftMargin
                + ", top " + params.topMargin + "; background #"
                + Integer.toHexString(((GradientDrawable) box.getBackground()).getColor().getDefaultColor()));
        for (int i = 0; i < box.getChildCount(); i++) {
            System.out.println("  row " + i + ": " + ((TextView) box.getChildAt(i)).getText());
        }
        // Stepping 1 ms at a time lets each animation frame run on time; the loop ends only once
        // the plugin detaches the box.
        while (box.getParent() != null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        System.out.println("box gone " + (SystemClock.uptimeMillis() - start) + " ms after the call");
    }
}
