// Stand-in for the measurement SDK's service-client task (merged, by kind).
package measurement;

public class ClientTask implements Runnable {
    public final int kind;
    public ServiceClient client;

    public ClientTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
