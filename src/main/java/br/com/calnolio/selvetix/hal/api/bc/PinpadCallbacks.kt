package br.com.calnolio.selvetix.hal.api.bc

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** What the pinpad asks of the app while a command runs. */
interface PinpadCallbacks {

    /** The cancel key was pressed; true lets the app end the operation. */
    fun onBackRequest(): Boolean

    /** A notice from the running command, e.g. 15 (PIN asked, data: tries left) or 16 (tap again). */
    fun onEvent(eventCode: Int, eventData: String): Int

    /** A command ended with [resultCode]. */
    fun onError(command: String, resultCode: Int, message: String, data: String): Int

    /** A key pressed while the PIN is typed. */
    fun onKeyEvent(keyCode: Int): Int

    /** The card holds several applications; the pick goes into [result]. */
    fun onMenu(timeout: Int, title: String, items: Array<MenuItem>, result: MenuResult)

    /** PIN entry progress: [pinStatus] is the number of digits typed so far. */
    fun onPinEntry(title: String, handler: Long, pinStatus: Int): Int

    class MenuItem(val aid: String, val label: String)

    /** The answer to a menu; the pinpad waits for it. */
    class MenuResult {
        /**
         * Opened by setResult, which releases await.
         */
        private val answered = CountDownLatch(1)
        /**
         * Both stay -1 until setResult runs, including after a timed-out await.
         */
        var resultCode = -1
            private set
        var index = -1
            private set

        /** [resultCode] 0 with the chosen [index]; any other code cancels the menu. */
        fun setResult(resultCode: Int, index: Int) {
            // Written before countDown, so a thread returning from await sees both values.
            this.resultCode = resultCode
            this.index = index
            answered.countDown()
        }

        /**
         * False when the time ran out before setResult.
         */
        fun await(timeoutSeconds: Long): Boolean = answered.await(timeoutSeconds, TimeUnit.SECONDS)
    }
}
