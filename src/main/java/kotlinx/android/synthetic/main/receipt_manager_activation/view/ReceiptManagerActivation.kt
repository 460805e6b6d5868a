/*
 * Extension properties on View for the receipt_manager_activation views. Each getter calls
 * findViewById with an id from the receipt generator's R and asserts the result non-null with !!,
 * so reading one on a view whose tree lacks that id throws NullPointerException. Nothing is
 * cached, and every read searches the view and its descendants again.
 */
package kotlinx.android.synthetic.main.receipt_manager_activation.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import br.com.selvetix.receiptgenerator.R

// The views of layout receipt_manager_activation, each looked up by its id under the given view
// (stands for what the removed kotlinx.android.synthetic compiler plugin generated)

val View.orgLogoImageView get() = findViewById<ImageView>(R.id.orgLogoImageView)!!
/**
 * orgLogoImageView is the only ImageView here; this and every following property are typed
 * TextView, so callers can set text without a cast.
 */
val View.welcomeTextView get() = findViewById<TextView>(R.id.welcomeTextView)!!
val View.activationDateTextView get() = findViewById<TextView>(R.id.activationDateTextView)!!
val View.checkDataInfoMessageTextView get() = findViewById<TextView>(R.id.checkDataInfoMessageTextView)!!
val View.fantasyNameValueTextView get() = findViewById<TextView>(R.id.fantasyNameValueTextView)!!
val View.brandsValueTextView get() = findViewById<TextView>(R.id.brandsValueTextView)!!
/**
 * This label property and the value property below resolve different ids, so setting one leaves
 * the other as it was; the same holds for the two stone code properties.
 */
val View.labelTaxIdentificationNumberValueTextView get() = findViewById<TextView>(R.id.labelTaxIdentificationNumberValueTextView)!!
val View.taxIdentificationNumberValueTextView get() = findViewById<TextView>(R.id.taxIdentificationNumberValueTextView)!!
val View.addressValueTextView get() = findViewById<TextView>(R.id.addressValueTextView)!!
val View.neighborhoodValueTextView get() = findViewById<TextView>(R.id.neighborhoodValueTextView)!!
val View.postalCodeValueTextView get() = findViewById<TextView>(R.id.postalCodeValueTextView)!!
val View.cityValueTextView get() = findViewById<TextView>(R.id.cityValueTextView)!!
val View.stateValueTextView get() = findViewById<TextView>(R.id.stateValueTextView)!!
val View.labelStoneCodeValueTextView get() = findViewById<TextView>(R.id.labelStoneCodeValueTextView)!!
val View.stoneCodeValueTextView get() = findViewById<TextView>(R.id.stoneCodeValueTextView)!!
val View.manufactureValueTextView get() = findViewById<TextView>(R.id.manufactureValueTextView)!!
val View.modelValueTextView get() = findViewById<TextView>(R.id.modelValueTextView)!!
val View.serialValueTextView get() = findViewById<TextView>(R.id.serialValueTextView)!!
val View.appVersionValueTextView get() = findViewById<TextView>(R.id.appVersionValueTextView)!!
val View.mobileCompanyValueTextView get() = findViewById<TextView>(R.id.mobileCompanyValueTextView)!!
val View.ccidValueTextView get() = findViewById<TextView>(R.id.ccidValueTextView)!!
