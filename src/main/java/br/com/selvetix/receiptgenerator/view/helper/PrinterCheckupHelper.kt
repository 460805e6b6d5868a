package br.com.selvetix.receiptgenerator.view.helper

import android.content.Context
import android.view.View
import android.widget.TextView

import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt
import br.com.selvetix.receiptgenerator.view.contract.PrintViewContract

class PrinterCheckupHelper : PrintViewContract {
    override fun createView(context: Context, printTypeReceipt: PrintTypeReceipt): List<View> {
        val view = PrintViewHelper.inflateViewBasedOnMeasureSpec(context, R.layout.receipt_manager_printer_checkup)
        view.findViewById<TextView>(R.id.serialNumberTextView)!!.text =
            (printTypeReceipt as PrintTypeReceipt.PrinterCheckupReceipt).serialNumber
        return listOf(view)
    }
}
