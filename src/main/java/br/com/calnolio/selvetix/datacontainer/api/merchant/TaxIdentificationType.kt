package br.com.calnolio.selvetix.datacontainer.api.merchant

/** Kind of the merchant's tax identification number, stored by name. */
enum class TaxIdentificationType {
    /**
     * Rows hold these names, so renaming a constant breaks reading stored rows.
     */
    CPF,
    CNPJ
}
