/*
 * Mutable holder pairing a timestamp with a count, starting as null and 0.
 */
package app.social;

import java.util.Date;

public final class TimedEntry {

    public Date timestamp;
    public int count;
}
