// Stand-in for the measurement SDK's preference-change task (merged, by kind).
package measurement;

public class PrefChangeTask {
    public final MeasurementRecorder recorder;
    public final MeasurementRuntime runtime;
    public final int kind;

    public PrefChangeTask(MeasurementRecorder recorder, MeasurementRuntime runtime, int kind) {
        this.recorder = recorder;
        this.runtime = runtime;
        this.kind = kind;
    }
}
