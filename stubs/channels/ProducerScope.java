// Stand-in for kotlinx.coroutines' ProducerScope as callbackFlow's block receiver (non-generic here).
package channels;

public interface ProducerScope {
}
