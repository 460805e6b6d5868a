package br.com.selvetix.receiptgenerator.model.rav

/** Receipt data that no view helper draws yet; the receipt kind only carries it. */
class AutomaticReceipt
