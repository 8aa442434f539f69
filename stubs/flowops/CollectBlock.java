// Stand-in for kotlinx.coroutines' callbackFlow collect block: collector, flow, continuation.
package flowops;

import flow.FlowCollector;

public class CollectBlock {
    public final FlowCollector collector;
    public final Object flow;
    public final Object continuation;

    public CollectBlock(FlowCollector collector, Object flow, Object continuation) {
        this.collector = collector;
        this.flow = flow;
        this.continuation = continuation;
    }
}
