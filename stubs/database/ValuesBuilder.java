// Stand-in for a library builder of named values that DispatchingCallback snapshots.
package database;

import java.util.HashMap;
import java.util.Map;

public class ValuesBuilder {
    public final Map values = new HashMap();
}
