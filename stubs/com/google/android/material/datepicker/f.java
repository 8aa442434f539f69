// Stand-in for a helper with the body of ExecutorService.close(), which the Java 17 API lacks: shut down and wait until terminated.
package com.google.android.material.datepicker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class f {
    public static void p(ExecutorService executor) {
        boolean terminated = executor.isTerminated();
        if (terminated) {
            return;
        }
        executor.shutdown();
        boolean interrupted = false;
        while (!terminated) {
            try {
                terminated = executor.awaitTermination(1L, TimeUnit.DAYS);
            } catch (InterruptedException e) {
                if (!interrupted) {
                    executor.shutdownNow();
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
