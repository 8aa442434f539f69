// Stand-in for Remote Config interop's RolloutAssignment: one rollout's variant and parameter value.
package app.rollouts;

public class RolloutAssignment {
    public static final int FORMAT = 1;

    public String rolloutId;
    public String variantId;
    public String parameterKey;
    public String parameterValue;
    public long timestamp;
}
