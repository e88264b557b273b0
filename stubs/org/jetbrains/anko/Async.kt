// Stand-in for Anko's doAsync (Anko is not served by the registries): runs the block on a background thread.
package org.jetbrains.anko

import android.util.Log
import java.util.concurrent.Executors
import java.util.concurrent.Future

private val executor = Executors.newCachedThreadPool { r -> Thread(r, "doAsync").apply { isDaemon = true } }

/** Runs task on a background thread; an exception it throws is logged, not rethrown. */
fun <T> T.doAsync(task: T.() -> Unit): Future<Unit> = executor.submit<Unit> {
    try {
        task()
    } catch (e: Throwable) {
        Log.e("doAsync", "background task failed", e)
    }
}
