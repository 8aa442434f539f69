// Stand-in for firebase-common's delegating future holder: the future a callable's result goes to.
package app.future;

public class FutureHolder {
    public Object future;
}
