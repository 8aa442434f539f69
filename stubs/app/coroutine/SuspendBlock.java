// Stand-in for Kotlin's suspend-lambda marker type (SuspendFunction).
package app.coroutine;

public interface SuspendBlock {
}
