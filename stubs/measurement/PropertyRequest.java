// Stand-in for the measurement service's user-property request: app id and name/value.
package measurement;

import java.util.Map;

public class PropertyRequest {
    public String appId;
    public Map.Entry property;
}
