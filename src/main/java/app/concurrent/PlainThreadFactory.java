/*
 * Creates each thread as a BackgroundThread running the given Runnable, with no naming or further
 * setup.
 */
package app.concurrent;

import threading.BackgroundThread;

import java.util.concurrent.ThreadFactory;

public final class PlainThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(final Runnable runnable) {
        return new BackgroundThread(runnable);
    }

}
