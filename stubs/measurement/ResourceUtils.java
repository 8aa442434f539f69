// Stand-in for the measurement SDK's resource helper: the package that holds the resources.
package measurement;

import android.content.Context;

public final class ResourceUtils {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
