package br.com.selvetix.receiptgenerator.model.report.salesHistory

/** Receipt data that no view helper draws yet; the receipt kind only carries it. */
class SalesHistory
