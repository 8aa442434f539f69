// Stand-in for kotlinx.coroutines' Flow (non-generic here).
package flow

interface Flow {
    suspend fun collect(collector: FlowCollector)
}
