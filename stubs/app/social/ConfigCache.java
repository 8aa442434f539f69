// Stand-in for Remote Config's ConfigCacheClient: the cached config container.
package app.social;

public class ConfigCache {
    public ExperimentConfig config;

    public ExperimentConfig getConfig() {
        return config;
    }
}
