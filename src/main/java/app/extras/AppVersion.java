/*
 * Parses a version string such as "3.7.1-beta" into major, minor and patch numbers and orders
 * versions by them.
 */
package app.extras;

import android.util.Log;

public final class AppVersion implements Comparable {
    public final int major;
    public final int minor;
    public final int patch;

    /**
     * Drops everything from the first '-', then splits on dots. So "3.7.1-beta" gives 3, 7, 1 and
     * "4" gives 4, 0, 0. A non-numeric part is logged, and it and every later part stay 0.
     */
    public AppVersion(String version) {
        int maj = 0;
        int min = 0;
        int pat = 0;
        String[] parts = version.split("-")[0].split("\\.");
        try {
            maj = parts.length > 0 ? Integer.parseInt(parts[0]) : 0;
            min = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            if (parts.length > 2) {
                pat = Integer.parseInt(parts[2]);
            }
        } catch (NumberFormatException e) {
            Log.d("DialogUtils", "Failed to parse version string: ".concat(version), e);
        }
        this.major = maj;
        this.minor = min;
        this.patch = pat;
    }

    /**
     * Compares major, then minor, then patch. 3.7.2 against 3.10.0 is negative because 7 < 10. Any
     * argument that is not an AppVersion throws ClassCastException.
     */
    @Override
    public final int compareTo(Object other) {
        AppVersion otherVer = (AppVersion) other;
        int major = otherVer.major;
        int thisMajor = this.major;
        if (thisMajor != major) {
            return Integer.compare(thisMajor, major);
        }
        int minor = otherVer.minor;
        int thisMinor = this.minor;
        if (thisMinor != minor) {
            return Integer.compare(thisMinor, minor);
        }
        return Integer.compare(this.patch, otherVer.patch);
    }
}
