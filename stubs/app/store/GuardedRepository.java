// Stand-in for datatransport's SynchronizationGuard: runs a critical section under the store lock.
package app.store;

import app.sync.GuardException;

public class GuardedRepository {
    public synchronized void runLocked(Object section) throws GuardException {
        if (section instanceof Runnable) {
            ((Runnable) section).run();
        }
    }
}
