// Stand-in for Firebase's Deferred (a component that may arrive later); no component is supplied here.
package app.dispatch;

public interface Dispatcher {
}
