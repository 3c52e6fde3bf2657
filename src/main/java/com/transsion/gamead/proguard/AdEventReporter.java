package com.transsion.gamead.proguard;

/**
 * Shorthand for a one-off progress report. Each call creates its own AdProgressTracker.
 */
public final class AdEventReporter {

    public static void report(int step, String type) {
        new AnalyticsEvents.AdProgressTracker().reportProgress(step, type);
    }

}
