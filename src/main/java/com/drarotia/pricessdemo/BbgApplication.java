/*
 * Builds the shared trace module and runs the hot update's application-level setup when the
 * process starts, before any activity's onCreate, which relies on traceModule being set.
 */
package com.drarotia.pricessdemo;

import android.app.Application;

import com.drarotia.pricessdemo.hotupdate.HotUpdate;
import com.drarotia.pricessdemo.trace.TraceModule;
import com.drarotia.pricessdemo.trace.YmTraceModule;

public class BbgApplication extends Application {
    public static TraceModule traceModule = null;

    @Override
    public void onCreate() {
        super.onCreate();
        traceModule = new YmTraceModule(this);
        HotUpdate.initInApplication(this, this);
    }
}
