// Stand-in for Remote Config's ConfigUpdate (real-time update): the updated keys.
package config;

import java.util.Set;

public class ConfigUpdate {
    public Set<String> updatedKeys;
}
