package br.com.selvetix.receiptgenerator.model.cancel.client

/** Receipt data that no view helper draws yet; the receipt kind only carries it. */
class CancelClientReceipt
