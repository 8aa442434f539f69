// Stand-in for Remote Config's storage worker that CloseTask closes: a closed flag and a finish step.
package app.social;

public class CacheWorker {
    public boolean closed;

    public void finish() {
    }
}
