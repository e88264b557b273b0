// Stand-in for Fabric (crash reporting SDK, not runnable here): with() only logs that crash reporting is off; nothing leaves the machine.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
        Log.i("Fabric", "crash reporting is off (" + kits.length + " kit(s) ignored)");
    }
}
