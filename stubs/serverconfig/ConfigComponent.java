// Stand-in for Firebase Remote Config's component (RemoteConfigComponent): hands out the one default config instance.
package serverconfig;

import android.content.Context;

public class ConfigComponent {
    private final ConfigInstance defaultInstance;

    public ConfigComponent(Context context) {
        defaultInstance = new ConfigInstance(context);
    }

    public ConfigInstance getDefault() {
        return defaultInstance;
    }
}
