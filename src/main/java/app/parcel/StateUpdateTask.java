/*
 * A Runnable tied at construction to one StateHolder and a mode, which changes that holder's
 * fields each time it runs.
 */
package app.parcel;

public final class StateUpdateTask implements Runnable {
    public final int mode;
    public final StateHolder target;

    public StateUpdateTask(StateHolder holder, int mode) {
        this.mode = mode;
        this.target = holder;
    }

    @Override
    public final void run() {
        // Mode 0 promotes the pending value; any other mode clears it.
        switch (this.mode) {
            case 0:
                StateHolder holder = this.target;
                // current gets the same reference as pending, and pending is left as it was.
                holder.current = holder.pending;
                return;
            default:
                this.target.pending = null;
                return;
        }
    }
}
