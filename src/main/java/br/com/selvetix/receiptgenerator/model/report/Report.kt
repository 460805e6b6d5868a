package br.com.selvetix.receiptgenerator.model.report

/** Receipt data that no view helper draws yet; the receipt kind only carries it. */
class Report
