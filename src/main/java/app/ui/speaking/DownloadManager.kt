/*
 * Holds one shared single-thread executor and a concurrent pool of idle FileUploader instances.
 * Tasks given to the executor run one after another in submission order. Uploaders put themselves
 * back into uploaderQueue when they finish, and clearAll empties both the waiting tasks and the
 * pool.
 */
package app.ui.speaking

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Runs the speaking screen's uploads one at a time on a background thread and keeps the finished
 * uploaders for reuse.
 */
class DownloadManager private constructor() {

    /**
     * Concurrent because uploaders add themselves from the executor's thread while other threads
     * may take from it.
     */
    val uploaderQueue: Queue<FileUploader> = ConcurrentLinkedQueue()

    /**
     * One core and one maximum thread with an unbounded queue: work never runs in parallel and is
     * never rejected for lack of room.
     */
    val executor = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>())

    companion object {
        // The constructor is private, so this is the only manager.
        val instance = DownloadManager()

        /**
         * Drops the uploads not started yet and the kept uploaders; the recordings they would
         * send are deleted when the screen stops.
         */
        fun clearAll() {
            // Removes only waiting tasks. One already running goes on to its end.
            instance.executor.queue.clear()
            instance.uploaderQueue.clear()
        }
    }
}
