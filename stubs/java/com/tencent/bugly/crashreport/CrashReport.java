// Stand-in for the Tencent Bugly crash-report SDK: a crash-report service, not rebuilt here. The
// real one reports to its own server and replaces the process's uncaught-exception handler, which
// would end the test JVM, so this one does nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Crash reporting that is never started.
 */
public class CrashReport {

    private CrashReport() {
    }

    /**
     * Does nothing.
     */
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
