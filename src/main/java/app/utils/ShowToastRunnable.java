/*
 * Shows a custom toast with the stored activity, message and duration each time it runs.
 */
package app.utils;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

public final class ShowToastRunnable implements Runnable {

    public final Activity activity;
    public final String message;
    public final int duration;

    public ShowToastRunnable(Activity activity, String message, int duration) {
        this.activity = activity;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public final void run() {
        Activity $context = activity;
        String $message = message;
        int $duration = duration;

        Intrinsics.checkNotNullParameter($message, "$message");
        // Both message and activity must be non-null at run time, or these checks throw before any
        // toast is built.
        Intrinsics.checkNotNullParameter($context, "context");
        CustomToast.makeCustomToast($context, $message, $duration, 1).show();
    }
}
