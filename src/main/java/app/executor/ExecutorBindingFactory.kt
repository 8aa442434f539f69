/*
 * Supplies Firebase component factories that expose one of four qualified executors as a coroutine
 * dispatcher. Each factory stores an int kind, and create maps 0, 1 and 2 to the background,
 * lightweight and blocking executors and any other value to the UI thread executor. The companion
 * holds one shared factory per kind, so registrations can reuse them instead of constructing new
 * ones.
 */
package app.executor

import com.google.firebase.annotations.concurrent.Background
import com.google.firebase.annotations.concurrent.Blocking
import com.google.firebase.annotations.concurrent.Lightweight
import com.google.firebase.annotations.concurrent.UiThread
import com.google.firebase.components.ComponentContainer
import java.util.concurrent.Executor
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * kind is fixed at construction; any value outside 0 to 2 falls back to the UI thread executor, so
 * both 3 and 7 resolve to it.
 */
class ExecutorBindingFactory(@JvmField val kind: Int) : ComponentFactory<Any> {
    /**
     * Each call resolves the qualified Executor from the container and wraps it in a new
     * coroutine dispatcher; the cast fails if the binding is not an Executor.
     */
    override fun create(container: ComponentContainer): Any =
        when (kind) {
            0 ->
                (container.get(Qualified(Background::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
            1 ->
                (container.get(Qualified(Lightweight::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
            2 ->
                (container.get(Qualified(Blocking::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
            else ->
                (container.get(Qualified(UiThread::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
        }

    companion object {
        @JvmField
        val BACKGROUND_EXECUTOR_FACTORY: ExecutorBindingFactory = ExecutorBindingFactory(0)
        @JvmField
        val LIGHTWEIGHT_EXECUTOR_FACTORY: ExecutorBindingFactory = ExecutorBindingFactory(1)
        @JvmField
        val BLOCKING_EXECUTOR_FACTORY: ExecutorBindingFactory = ExecutorBindingFactory(2)
        @JvmField
        val UI_THREAD_EXECUTOR_FACTORY: ExecutorBindingFactory = ExecutorBindingFactory(3)
    }
}
