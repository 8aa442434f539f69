// Stand-in for kotlinx.coroutines' coroutineScope entry as the flow collector calls it: runs nothing.
package coroutines;

public final class Scopes {
    public static Object coroutineScope(Object block) {
        return null;
    }
}
