// Stand-in for the com.devin.util utility library (not served by Maven Central): holds the app context.
package com.devin.util;

import android.app.Application;
import android.content.Context;

public class Utils {
    private static Application app;

    /** Called once by the Application; the other helpers here read their context from it. */
    public static void init(Application application) {
        app = application;
    }

    public static Context getContext() {
        if (app == null) throw new IllegalStateException("Utils.init(Application) was not called");
        return app;
    }
}
