package br.com.calnolio.selvetix.datacontainer.api.transaction

/** Kind of card transaction a report row sums, carried by name. */
enum class TransactionType {
    /**
     * Renaming a constant changes the name every reader of it receives.
     */
    CREDIT,
    DEBIT
}
