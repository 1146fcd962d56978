// Stands in for MVVMHabit's CaocConfig (crash screen setup of me.goldze.mvvmhabit, not served).
// This stand-in shows no crash screen: when enabled, an uncaught exception is logged (with its
// stack trace when showErrorDetails) and handed on to the handler that was there before.
// backgroundMode (whether a crash in the background shows the screen) has no screen to choose here.
package me.goldze.mvvmhabit.crash;

import android.util.Log;

public class CaocConfig {
    private boolean enabled = true;
    private boolean showErrorDetails = true;

    public static class Builder {
        private final CaocConfig config = new CaocConfig();

        public static Builder create() {
            return new Builder();
        }

        public Builder backgroundMode(int backgroundMode) {
            return this;
        }

        public Builder enabled(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        public Builder showErrorDetails(boolean showErrorDetails) {
            config.showErrorDetails = showErrorDetails;
            return this;
        }

        public void apply() {
            Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
            // applying again replaces this handler instead of stacking another one on it
            Thread.UncaughtExceptionHandler previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
            Thread.setDefaultUncaughtExceptionHandler(config.enabled ? new CrashHandler(previous, config.showErrorDetails) : previous);
        }
    }

    private static class CrashHandler implements Thread.UncaughtExceptionHandler {
        final Thread.UncaughtExceptionHandler previous;
        final boolean showErrorDetails;

        CrashHandler(Thread.UncaughtExceptionHandler previous, boolean showErrorDetails) {
            this.previous = previous;
            this.showErrorDetails = showErrorDetails;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            Log.e("CaocConfig", "crash in " + t.getName() + ": " + (showErrorDetails ? Log.getStackTraceString(e) : String.valueOf(e)));
            if (previous != null) {
                previous.uncaughtException(t, e);
            }
        }
    }
}
