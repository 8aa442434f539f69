// Stand-in for a measurement SDK state holder (current and pending value) used by StateUpdateTask.
package app.parcel;

public class StateHolder {
    public Object current;
    public Object pending;
}
