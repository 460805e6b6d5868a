/*
 * Models the kinds of printable receipt as one closed hierarchy, where each subclass wraps a
 * single payload, so the receipt kind and its data travel together. Because the class is sealed, a
 * when over it can cover every case without an else branch.
 */
package br.com.selvetix.receiptgenerator.model

import br.com.selvetix.receiptgenerator.model.activation.client.ActivationClientReceipt
import br.com.selvetix.receiptgenerator.model.cancel.client.CancelClientReceipt
import br.com.selvetix.receiptgenerator.model.cancel.establishment.CancelEstablishmentReceipt
import br.com.selvetix.receiptgenerator.model.payment.client.PaymentClientReceipt
import br.com.selvetix.receiptgenerator.model.payment.establishment.PaymentEstablishmentReceipt
import br.com.selvetix.receiptgenerator.model.rav.AutomaticReceipt
import br.com.selvetix.receiptgenerator.model.rav.SpotReceipt
import br.com.selvetix.receiptgenerator.model.report.Report
import br.com.selvetix.receiptgenerator.model.report.salesHistory.SalesHistory
import br.com.selvetix.receiptgenerator.model.support.SupportLastErrorsReceiptData

/**
 * Subclasses are plain classes rather than data classes, so two instances with equal payloads
 * still compare unequal.
 */
sealed class PrintTypeReceipt {
    /**
     * Payment and cancel each have separate establishment and client variants, each wrapping its
     * own model type.
     */
    class PaymentEstablishmentPrintReceipt(val paymentEstablishmentReceipt: PaymentEstablishmentReceipt): PrintTypeReceipt()
    class PaymentClientPrintReceipt(val paymentClientReceipt: PaymentClientReceipt): PrintTypeReceipt()
    class CancelEstablishmentPrintReceipt(val cancelEstablishmentReceipt: CancelEstablishmentReceipt): PrintTypeReceipt()
    class CancelClientPrintReceipt(val cancelClientReceipt: CancelClientReceipt): PrintTypeReceipt()
    class ReportPrintReceipt(val report: Report): PrintTypeReceipt()
    class ActivationClientPrintReceipt(val activationClientReceipt: ActivationClientReceipt): PrintTypeReceipt()
    class RavSpotReceipt(val spotReceipt: SpotReceipt): PrintTypeReceipt()
    class RavAutomaticReceipt(val automaticReceipt: AutomaticReceipt): PrintTypeReceipt()
    class PixReceipt(val pixReceiptData: PixReceiptData): PrintTypeReceipt()
    class SupportLastErrorsReceipt(val lastErrorsReceipt: SupportLastErrorsReceiptData): PrintTypeReceipt()
    class SalesHistoryReceipt(val salesHistory: SalesHistory): PrintTypeReceipt()
    /**
     * The only kind whose payload is a bare String rather than a model object.
     */
    class PrinterCheckupReceipt(val serialNumber: String): PrintTypeReceipt()
}
