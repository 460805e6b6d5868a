package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.abort

import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.ext.safeAbort
import br.com.calnolio.selvetix.pal.hal.callbacks.PinpadCallbacksWrapper
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AbortController(
    private val pinpad: Pinpad,
    private val callbacksWrapper: PinpadCallbacksWrapper
) {

    /**
     * Blocks the calling thread until the job ends, so it should not be called from within that
     * job.
     */
    fun cancelAndJoinCoroutine(job: Job?) {
        logger.trace("cancelAndJoinCoroutine()")
        cancelAndAbort(job)
        runBlocking { job?.join() }
        logger.trace("cancelAndJoinCoroutine")
    }

    /**
     * Clears callbacks first, then cancels the job and aborts the pinpad only when it is still
     * active, so the read the abort ends finds its job cancelled and stays silent; a null or
     * finished job only clears callbacks.
     */
    fun cancelAndAbort(job: Job?) {
        callbacksWrapper.clear()
        logger.debug("currentJob: isActive = {}, isCancelled = {}, isCompleted = {}", job?.isActive, job?.isCancelled, job?.isCompleted)
        if (job?.isActive == true) {
            job.cancel()
            abort()
        }
    }

    fun abort() {
        pinpad.safeAbort()
    }

    companion object {
        val logger: Logger = LoggerFactory.getLogger(AbortController::class.java)
    }
}
