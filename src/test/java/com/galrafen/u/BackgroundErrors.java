package com.galrafen.u;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The test host only: an error on a background thread that a test left behind (a reply that lands
 * after its test, in the next test's app) is printed, instead of ending the tests' JVM as the
 * analytics library's crash handler does when no handler stands before it.
 */
public class BackgroundErrors extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
    }
}
