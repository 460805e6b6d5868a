package br.com.selvetix.receiptgenerator.view.contract

import android.content.Context
import android.view.View

import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt

interface PrintViewContract {
    /**
     * Builds the views of one receipt, filled with its data; a helper with nothing to draw gives
     * none.
     */
    fun createView(context: Context, printTypeReceipt: PrintTypeReceipt): List<View> = emptyList()
}
