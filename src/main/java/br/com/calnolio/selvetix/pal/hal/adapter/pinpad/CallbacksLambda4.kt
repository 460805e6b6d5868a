package br.com.calnolio.selvetix.pal.hal.adapter.pinpad

// No-op default callback that always returns 0.
internal object CallbacksLambda4: Function3<String, Long, Int, Int> {
    /**
     * Default callback that ignores its arguments and always returns 0.
     */
    override fun invoke(p1: String, p2: Long, p3: Int): Int = 0
}
