// Stand-in for Guava's package-private SequentialExecutor: its queue, worker state and run count.
package serial;

import java.util.ArrayDeque;
import java.util.logging.Logger;

public class SerialExecutor {
    public static final Logger LOGGER = Logger.getLogger("SequentialExecutor");

    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    public int state = 1;
    public long runCount;
}
