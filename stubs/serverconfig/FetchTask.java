// Stand-in for Firebase Remote Config's merged task class: kind 0 (the only one used) stores the settings in the config.
package serverconfig;

import java.util.concurrent.Callable;

public class FetchTask implements Callable<Void> {
    private final ConfigInstance config;
    private final FetchSettings settings;

    public FetchTask(int kind, ConfigInstance config, FetchSettings settings) {
        this.config = config;
        this.settings = settings;
    }

    @Override
    public Void call() {
        config.settings = settings;
        return null;
    }
}
