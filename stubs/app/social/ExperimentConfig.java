// Stand-in for Remote Config's ConfigContainer: configs, personalization and rollout metadata, fetch time.
package app.social;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExperimentConfig {
    public JSONObject configs = new JSONObject();
    public JSONObject personalizationMetadata = new JSONObject();
    public JSONArray rolloutMetadata = new JSONArray();
    public long timestamp;
}
