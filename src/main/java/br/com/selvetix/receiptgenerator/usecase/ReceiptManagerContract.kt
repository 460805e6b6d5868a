/*
 * Gives callers a GetReceipt backed by GetReceiptImpl for the context.
 */
package br.com.selvetix.receiptgenerator.usecase

import android.content.Context

object ReceiptManagerContract {

    fun getReceipt(context: Context): GetReceipt {
        return GetReceiptImpl(context)
    }
}
