package br.com.calnolio.selvetix.pal.hal.adapter.pinpad

// No-op default callback that always returns 0.
internal object CallbacksLambda2: Function2<Int,String, Int> {
    /**
     * Default callback that ignores its arguments and always returns 0.
     */
    override fun invoke(p1: Int, p2: String): Int = 0
}
