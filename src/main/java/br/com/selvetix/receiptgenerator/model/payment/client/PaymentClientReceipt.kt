package br.com.selvetix.receiptgenerator.model.payment.client

/** Receipt data that no view helper draws yet; the receipt kind only carries it. */
class PaymentClientReceipt
