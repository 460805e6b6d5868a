package kotlinx.android.synthetic.main.receipt_manager_register_pix_account.view

import android.view.View
import android.widget.TextView

import br.com.selvetix.receiptgenerator.R

// The views of layout receipt_manager_register_pix_account, each looked up by its id under the
// given view (stands for what the removed kotlinx.android.synthetic compiler plugin generated)

val View.agencyTextView get() = findViewById<TextView>(R.id.agencyTextView)!!
val View.accountTextView get() = findViewById<TextView>(R.id.accountTextView)!!
val View.emailTextView get() = findViewById<TextView>(R.id.emailTextView)!!
val View.cnpjTextView get() = findViewById<TextView>(R.id.cnpjTextView)!!
