/*
 * Shows one short-lived overlay banner inside the activity's content view. The banner holds a bold
 * message and an optional subtitle, is sized from the screen's pixel dimensions, slides and fades
 * in from the left, and slides back out after a delay. Both public overloads lead into one
 * internal method, which builds and attaches the view on the UI thread. Two static fields hold the
 * content root and the banner now on screen. A new show hides the current banner first, and each
 * show's own timer hides its banner only if it is still the current one.
 */
package com.dorderen.knotifications;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NativeNotificationPlugin {
    private static final String TAG = "NativeNotification";
    /**
     * Reassigned on every show, and never cleared. hideNotification does nothing unless this and
     * currentNotification are both non-null.
     */
    private static ViewGroup rootView;
    /**
     * The banner now on screen, or null. It is set only after the view is attached, and it is
     * cleared as soon as a hide starts, so an outgoing banner can still be animating out while
     * this is already null.
     */
    private static View currentNotification;
    
    // Shows a notification with a message and a subtitle
    public static void showNotification(final Activity activity, final String message, final String subtitle, final int duration) {
        Log.d(TAG, "showNotification called with message: " + message + ", subtitle: " + subtitle + ", duration: " + duration);
        showNotificationInternal(activity, message, subtitle, duration);
    }
    
    // Variant without a subtitle
    public static void showNotification(final Activity activity, final String message, final int duration) {
        Log.d(TAG, "showNotification called (old signature) with message: " + message + ", duration: " + duration);
        // An empty subtitle makes the internal method skip the subtitle view entirely.
        showNotificationInternal(activity, message, "", duration);
    }
    
    // Internal implementation
    private static void showNotificationInternal(final Activity activity, final String message, final String subtitle, final int duration) {
        // View creation and attachment must happen on the UI thread, so callers may invoke the
        // public methods from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Remove existing notification if any
                    if (currentNotification != null) {
                        // The old banner's slide-out starts here and keeps running while the new
                        // one is built and slides in.
                        hideNotification(activity);
                    }
                    
                    // Get root view
                    rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                    if (rootView == null) {
                        Log.e(TAG, "Could not find root view");
                        return;
                    }
                    
                    // Get device dimensions
                    final DisplayMetrics metrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    final int screenWidth = metrics.widthPixels;
                    final int screenHeight = metrics.heightPixels;
                    
                    // Calculate notification dimensions
                    final int notificationWidth = (int)(screenWidth * 0.25f);      // 25% of screen width
                    // Example on a 1920x1080 screen: width 1920*0.25 = 480 px, height 480*0.4 =
                    // 192 px.
                    final int notificationHeight = (int)(notificationWidth * 0.4f); // 40% of notification width
                    
                    // Calculate padding in pixels using actual screen dimensions
                    final int paddingHorizontal = (int)(screenWidth * 0.02f);   // 2% of screen width
                    // Casts truncate: 1920*0.02 = 38.4 gives 38 px horizontal padding, and
                    // 1080*0.01 = 10.8 gives 10 px vertical padding.
                    final int paddingVertical = (int)(screenHeight * 0.01f);    // 1% of screen height
                    
                    // Create main container
                    final LinearLayout container = new LinearLayout(activity);
                    container.setOrientation(LinearLayout.VERTICAL);
                    
                    // Try multiple packages for the background drawable
                    Drawable bgDrawable = null;
                    // Tried in this order. The first package that gives a nonzero resource id and
                    // a non-null drawable wins. A lookup that throws is logged and the next
                    // package is tried.
                    String[] possiblePackages = {
                        activity.getPackageName(),
                        "com.dorderen.knotifications",
                        null // Default package
                    };
                    
                    for (String pkg : possiblePackages) {
                        try {
                            Resources res = activity.getResources();
                            int id = res.getIdentifier("knotif_background", "drawable", pkg);
                            if (id != 0) {
                                Log.d(TAG, "Found knotif_background in package: " + (pkg != null ? pkg : "default") + ", ID: " + id);
                                bgDrawable = activity.getResources().getDrawable(id);
                                if (bgDrawable != null) {
                                    Log.d(TAG, "Successfully loaded knotif_background from package: " + (pkg != null ? pkg : "default"));
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Error loading knotif_background from package " + (pkg != null ? pkg : "default") + ": " + e.getMessage());
                        }
                    }
                    
                    if (bgDrawable != null) {
                        Log.d(TAG, "Drawable loaded: " + bgDrawable.getClass().getName());
                        Log.d(TAG, "Drawable bounds: " + bgDrawable.getBounds().toString());
                        Log.d(TAG, "Drawable intrinsic size: " + bgDrawable.getIntrinsicWidth() + "x" + bgDrawable.getIntrinsicHeight());
                        
                        // Always use setBackground
                        container.setBackground(bgDrawable);
                        
                        Log.d(TAG, "Background applied successfully");
                    } else {
                        Log.w(TAG, "No drawable found, using fallback color #FF5733");
                        // Solid-color fallback used when no package yields the drawable.
                        container.setBackgroundColor(Color.parseColor("#FF5733"));
                    }
                    
                    container.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                    
                    // Force elevation so the notification stays on top
                    container.setElevation(1000f);
                    // Z is elevation plus translationZ, so with elevation already 1000 this leaves
                    // translationZ at 0.
                    container.setZ(1000f);
                    
                    // Split the content height between message and subtitle
                    final int contentHeight = notificationHeight - (2 * paddingVertical);
                    final int messageHeight = contentHeight / 2;
                    final int subtitleHeight = contentHeight / 2;
                    
                    // Create MAIN message text view
                    TextView messageView = new TextView(activity);
                    messageView.setText(message);
                    messageView.setTextColor(Color.WHITE);
                    messageView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                    
                    // Set text size based on screen width
                    float messageTextSize = screenWidth * 0.015f;
                    messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize);
                    
                    // Longer messages are cut to two lines, with an ellipsis at the end.
                    messageView.setMaxLines(2);
                    messageView.setEllipsize(TextUtils.TruncateAt.END);
                    messageView.setGravity(Gravity.CENTER);
                    
                    LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        messageHeight
                    );
                    
                    container.addView(messageView, messageParams);
                    
                    // Create SECOND text view for subtitle
                    if (subtitle != null && !subtitle.isEmpty()) {
                        TextView subtitleView = new TextView(activity);
                        subtitleView.setText(subtitle);
                        subtitleView.setTextColor(Color.rgb(230, 230, 230));
                        subtitleView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                        
                        float subtitleTextSize = screenWidth * 0.012f;
                        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleTextSize);
                        
                        subtitleView.setMaxLines(1);
                        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
                        subtitleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                        
                        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            subtitleHeight
                        );
                        
                        container.addView(subtitleView, subtitleParams);
                    }
                    
                    // Set up layout parameters for the container
                    FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                        notificationWidth,
                        notificationHeight
                    );
                    frameParams.gravity = Gravity.TOP | Gravity.START;
                    frameParams.leftMargin = 0;
                    // Anchored top-left, flush with the left edge. Example: 5% of 1080 is 54 px
                    // from the top.
                    frameParams.topMargin = (int)(screenHeight * 0.05f);    // 5% of screen height
                    
                    // Set initial state
                    container.setAlpha(0f);
                    // Starts fully transparent and 50 px past its own width off the left edge,
                    // e.g. -530 px for a 480 px banner. The animation below brings it to 0 over
                    // 300 ms.
                    container.setTranslationX(-notificationWidth - 50);
                    
                    // Add to root view
                    rootView.addView(container, frameParams);
                    // Recorded only after a successful add, so a failure earlier in the method
                    // leaves the previous value in place.
                    currentNotification = container;
                    
                    Log.d(TAG, "Notification view added to root");
                    
                    // Animate
                    container.animate()
                        .alpha(1f)
                        .translationX(0)
                        .setDuration(300)
                        .start();
                    
                    // Auto-hide
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Every show posts its own timer, which hides its own notification
                            // if it is still current. Duration is in milliseconds.
                            if (currentNotification == container) {
                                hideNotification(activity);
                            }
                        }
                    }, duration);
                    
                } catch (Exception e) {
                    // Any exception during construction is only logged, so the caller never sees a
                    // failure.
                    Log.e(TAG, "Error showing notification: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Starts the slide-out for the current banner and clears currentNotification at once, so a
     * following show or timer finds nothing current. rootView is left set.
     */
    private static void hideNotification(final Activity activity) {
        if (currentNotification != null && rootView != null) {
            Log.d(TAG, "Hiding notification");
            
            // The view and its root are captured locally so the end action removes this exact view
            // from its own root, even after currentNotification and rootView have moved on to a
            // newer one.
            final View notifToRemove = currentNotification;
            final ViewGroup notifRoot = rootView;
            
            try {
                notifToRemove.animate()
                    .alpha(0f)
                    .translationX(-notifToRemove.getWidth() - 50)
                    .setDuration(300)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (notifRoot != null && notifToRemove != null) {
                                    // Runs once the 300 ms fade finishes. The banner leaves the
                                    // view hierarchy only at that point.
                                    notifRoot.removeView(notifToRemove);
                                    Log.d(TAG, "Notification removed");
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "Error removing notification: " + e.getMessage());
                            }
                        }
                    })
                    .start();
            } catch (Exception e) {
                Log.e(TAG, "Error in hide animation: " + e.getMessage());
            }
            
            // Cleared whether or not the hide animation could be started.
            currentNotification = null;
        }
    }
    
    private static int dpToPx(Activity activity, int dp) {
        float density = activity.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
