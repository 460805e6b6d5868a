package br.com.selvetix.receiptgenerator.model.support

/** Receipt data that no view helper draws yet; the receipt kind only carries it. */
class SupportLastErrorsReceiptData
