package br.com.selvetix.receiptgenerator.view.helper

import br.com.selvetix.receiptgenerator.view.contract.PrintViewContract

/** The library holds no layout for this receipt kind, so it draws nothing. */
class SalesHistoryHelper : PrintViewContract
