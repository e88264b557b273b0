// Stand-in for Crashlytics (Fabric crash reporting, not runnable here): a kit that does nothing; crash reporting is off and nothing leaves the machine.
package com.crashlytics.android;

public class Crashlytics {
    public Crashlytics() {
    }
}
