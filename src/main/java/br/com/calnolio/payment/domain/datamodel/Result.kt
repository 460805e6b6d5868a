/*
 * A card operation's outcome, built either directly or step by step through a Builder whose
 * setters each return the builder for chaining.
 */
package br.com.calnolio.payment.domain.datamodel

/** The outcome of a card operation: [resultCode] 0 is success; [categoryCode] -1 means none. */
data class Result(
    val resultCode: Int,
    val categoryCode: Int,
    val message: String?,
    val iccRelatedData: String? = null
) {

    class Builder {
        /**
         * With both defaults, an untouched builder builds Result(0, -1, null, null): success with
         * no category.
         */
        private var resultCode = 0
        private var categoryCode = -1
        private var message: String? = null
        private var iccRelatedData: String? = null

        fun resultCode(resultCode: Int) = apply { this.resultCode = resultCode }
        fun categoryCode(categoryCode: Int) = apply { this.categoryCode = categoryCode }
        fun message(message: String?) = apply { this.message = message }
        fun iccRelatedData(iccRelatedData: String?) = apply { this.iccRelatedData = iccRelatedData }
        fun build() = Result(resultCode, categoryCode, message, iccRelatedData)
    }

    companion object {
        /**
         * Lets Java callers write Result.builder() without going through Companion.
         */
        @JvmStatic
        fun builder() = Builder()
    }
}
