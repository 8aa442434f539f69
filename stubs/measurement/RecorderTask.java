// Stand-in for the measurement SDK's recorder task (merged, by kind).
package measurement;

public class RecorderTask implements Runnable {
    public final int kind;
    public MeasurementRecorder recorder;

    public RecorderTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
