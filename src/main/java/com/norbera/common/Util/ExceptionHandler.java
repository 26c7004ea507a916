package com.norbera.common.Util;

import android.app.Activity;

/**
 * Process-wide handler for uncaught exceptions: logs the crash with the activity that installed it,
 * then hands it on to the handler that was the default before the first one was installed.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "ExceptionHandler";

    private final String mActivityName;
    private final Thread.UncaughtExceptionHandler mPrevious;

    public ExceptionHandler(Activity activity) {
        mActivityName = activity.getClass().getName();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Each new main activity installs one; keep the original handler rather than a chain.
        mPrevious = previous instanceof ExceptionHandler ? ((ExceptionHandler) previous).mPrevious : previous;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogUtil.e(TAG, "Uncaught exception in " + t.getName() + " (" + mActivityName + "): "
                + android.util.Log.getStackTraceString(e));
        if (mPrevious != null) {
            mPrevious.uncaughtException(t, e);
        }
    }
}
