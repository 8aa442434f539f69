// Stand-in for Remote Config interop's RolloutsState: the set of rollout assignments.
package app.rollouts;

import java.util.Set;

public class RolloutsState {
    public final Set assignments;

    public RolloutsState(Set assignments) {
        this.assignments = assignments;
    }
}
