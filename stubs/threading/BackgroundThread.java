// Stand-in for Glide's private background-priority worker thread (DefaultPriorityThreadFactory).
package threading;

public class BackgroundThread extends Thread {
    public BackgroundThread(Runnable runnable) {
        super(runnable);
    }
}
