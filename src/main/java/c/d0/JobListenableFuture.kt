/*
 * Exposes a coroutine Job as a ListenableFuture by delegating to a SettableFuture; a completion
 * handler on the job cancels or fails that future when the job ends.
 */
package c.d0

import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

class JobListenableFuture<R>(
    val job: Job,
    private val underlying : SettableFuture<R> = SettableFuture.create()
) : ListenableFuture<R> by underlying {

    init {
        job.invokeOnCompletion { error ->
            if (error is CancellationException) {
                underlying.cancel(true)
            } else if (error != null) {
                underlying.setException(error)
            }
        }
    }

    override fun isCancelled(): Boolean {
        return underlying.isCancelled
    }
}
