/*
 * Maps release version strings to news text resources and, when the class loads, lists the
 * versions that are not newer than a fixed app version.
 */
package app.extras;

import com.sahabatnusantara.app.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

public abstract class NewsItems {
    /**
     * Insertion order matters: keys must be added in ascending version order because the loop
     * stops at the first newer one.
     */
    public static final LinkedHashMap newsItems = new LinkedHashMap();
    public static final ArrayList supportedVersions;

    static {
        newsItems.put("3.7.0", Integer.valueOf(R.string.app_news_items_v3_7_0));
        newsItems.put("3.7.1", Integer.valueOf(R.string.app_news_items_v3_7_1));
        newsItems.put("3.7.2", Integer.valueOf(R.string.app_news_items_v3_7_2));
        newsItems.put("3.7.3", Integer.valueOf(R.string.app_news_items_v3_7_3));
        supportedVersions = new ArrayList();
        Set keys = newsItems.keySet();
        // With "1.0.2", the first key "3.7.0" has major 3 > 1, so the loop breaks at once and
        // supportedVersions stays empty.
        String appVersionName = "1.0.2";
        // Collect versions up to the app version; stop at the first newer one
        for (Object obj : keys) {
            String version = (String) obj;
            // Repeats the major, minor, patch order of AppVersion.compareTo by hand.
            AppVersion v1 = new AppVersion(version);
            AppVersion v2 = new AppVersion(appVersionName);
            int major1 = v1.major;
            int major2 = v2.major;
            if (major1 != major2) {
                if (major1 > major2) {
                    break;
                }
            } else {
                int minor1 = v1.minor;
                int minor2 = v2.minor;
                if (minor1 != minor2) {
                    if (minor1 > minor2) {
                        break;
                    }
                } else if (v1.patch > v2.patch) {
                    break;
                }
            }
            // Reached only when the version is equal to or older than the app version.
            supportedVersions.add(version);
        }
    }
}
