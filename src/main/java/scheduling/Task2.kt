package scheduling

import okhttp3.internal.concurrent.TaskQueue

/**
 * Base for a named unit of work bound to at most one TaskQueue; initQueue accepts the same queue
 * again but throws if the task already belongs to another.
 */
abstract class Task2(val name: String, val daemon: Boolean = true) : Any() {
    var scheduledTime: Long = -1
    var queue: TaskQueue? = null
        private set

    fun initQueue(queue: TaskQueue) {
        if (this.queue === queue) {
            return
        }
        if (this.queue != null) {
            throw IllegalStateException("task is in multiple queues")
        }
        this.queue = queue
    }

    abstract fun execute(): Long

    override fun toString(): String {
        return name
    }
}
