// Stand-in for kotlinx.coroutines' FlowCollector (non-generic here).
package flow;

public interface FlowCollector {
}
