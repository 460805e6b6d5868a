/*
 * Builds the single-view receipt for a Pix account. createView inflates the layout and fills the
 * agency, account, email and CNPJ fields from the receipt data. It returns the filled view as a
 * one-item list, which GetReceiptImpl then renders into one bitmap.
 */
package br.com.selvetix.receiptgenerator.view

import android.content.Context
import android.view.View

import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.model.PixReceiptData
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt
import br.com.selvetix.receiptgenerator.view.contract.PrintViewContract
import br.com.selvetix.receiptgenerator.view.helper.PrintViewHelper
import kotlinx.android.synthetic.main.receipt_manager_register_pix_account.view.*

class PixHelper : PrintViewContract {
    override fun createView(context: Context, printTypeReceipt: PrintTypeReceipt): List<View> {
        // The view is inflated and measured before filling; generateBitmapFromView measures it
        // again once it is filled.
        val view = PrintViewHelper.inflateViewBasedOnMeasureSpec(context, R.layout.receipt_manager_register_pix_account)
        // The cast throws ClassCastException for any other receipt type, and GetReceiptImpl routes
        // only PixReceipt here. The fields are filled after the first measure, and the later
        // measure sizes the view to the text.
        fillViewData(view, (printTypeReceipt as PrintTypeReceipt.PixReceipt).pixReceiptData)
        return listOf(view)
    }

    private fun fillViewData(view: View, pixReceiptData: PixReceiptData) {
        view.agencyTextView.text = pixReceiptData.agency
        view.accountTextView.text = pixReceiptData.account
        view.emailTextView.text = pixReceiptData.email
        view.cnpjTextView.text = pixReceiptData.cnpj
    }

}
