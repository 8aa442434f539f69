/*
 * An abstract subclass of BitmapUtils with no members of its own.
 */
package app.sequence;

import app.util.BitmapUtils;

public abstract class SequenceBase extends BitmapUtils {
}
