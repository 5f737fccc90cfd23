// Stand-in for the log-report library's monitor: it never registers a receiver, so unregister releases nothing.
package com.nd.log.logreport.monitor;

import android.content.Context;

public final class BatteryMonitor {

    private static final BatteryMonitor INSTANCE = new BatteryMonitor();

    public static BatteryMonitor getInstance() {
        return INSTANCE;
    }

    public void unregister(Context context) {
    }
}
