/*
 * Renders receipts as bitmaps. run passes the receipt type to createBitmap, which picks a view
 * helper by subtype. The helper inflates and fills one or more views using the stored context, and
 * each view is then converted into a bitmap. The context is kept for the object's lifetime and
 * handed to every helper, and a new helper instance is created on each call.
 */
package br.com.selvetix.receiptgenerator.usecase

import android.content.Context
import android.graphics.Bitmap

import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt
import br.com.selvetix.receiptgenerator.view.PixHelper
import br.com.selvetix.receiptgenerator.view.activation.ActivationViewHelper
import br.com.selvetix.receiptgenerator.view.contract.PrintViewContract
import br.com.selvetix.receiptgenerator.view.helper.CancelAndPaymentViewHelper
import br.com.selvetix.receiptgenerator.view.helper.PrintViewHelper
import br.com.selvetix.receiptgenerator.view.helper.PrinterCheckupHelper
import br.com.selvetix.receiptgenerator.view.helper.ReportViewHelper
import br.com.selvetix.receiptgenerator.view.helper.SalesHistoryHelper
import br.com.selvetix.receiptgenerator.view.rav.RavAutomaticViewHelper
import br.com.selvetix.receiptgenerator.view.rav.RavSpotViewHelper
import br.com.selvetix.receiptgenerator.view.support.SupportLastErrorsHelper

class GetReceiptImpl(private val context: Context) : GetReceipt {

    override fun run(type: PrintTypeReceipt): List<Bitmap> {
        return createBitmap(type)
    }

    // Picks the view helper for the receipt type and renders each of its views to a bitmap
    private fun createBitmap(printTypeReceipt: PrintTypeReceipt): List<Bitmap> {
        // This when is used as a value with no else branch, so it must cover every receipt
        // subtype, and a new subtype fails to compile until it gets a branch here. The four
        // payment and cancel variants share one helper. The result holds one bitmap per view, in
        // the helper's order, so a helper returning two views yields two bitmaps.
        return when (printTypeReceipt) {
            is PrintTypeReceipt.PaymentEstablishmentPrintReceipt,
            is PrintTypeReceipt.PaymentClientPrintReceipt,
            is PrintTypeReceipt.CancelClientPrintReceipt,
            is PrintTypeReceipt.CancelEstablishmentPrintReceipt -> CancelAndPaymentViewHelper()

            is PrintTypeReceipt.ReportPrintReceipt -> ReportViewHelper()
            is PrintTypeReceipt.ActivationClientPrintReceipt -> ActivationViewHelper()
            is PrintTypeReceipt.RavSpotReceipt -> RavSpotViewHelper()
            is PrintTypeReceipt.RavAutomaticReceipt -> RavAutomaticViewHelper()
            is PrintTypeReceipt.PixReceipt -> PixHelper()
            is PrintTypeReceipt.SupportLastErrorsReceipt -> SupportLastErrorsHelper()
            is PrintTypeReceipt.SalesHistoryReceipt -> SalesHistoryHelper()
            is PrintTypeReceipt.PrinterCheckupReceipt -> PrinterCheckupHelper()
        }
            .createView(context, printTypeReceipt)
            .map { view -> PrintViewHelper.generateBitmapFromView(view) }
    }
}
