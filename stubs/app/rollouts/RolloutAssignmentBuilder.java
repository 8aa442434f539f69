// Stand-in for Remote Config interop's RolloutAssignment builder.
package app.rollouts;

public class RolloutAssignmentBuilder {
    public String rolloutId;
    public String variantId;
    public String parameterKey;
    public String parameterValue;
    public long timestamp;
    public int flags;

    /**
     * Unlike the AutoValue builder, missing properties don't throw here.
     */
    public RolloutAssignment build() {
        RolloutAssignment assignment = new RolloutAssignment();
        assignment.rolloutId = rolloutId;
        assignment.variantId = variantId;
        assignment.parameterKey = parameterKey;
        assignment.parameterValue = parameterValue;
        assignment.timestamp = timestamp;
        return assignment;
    }
}
