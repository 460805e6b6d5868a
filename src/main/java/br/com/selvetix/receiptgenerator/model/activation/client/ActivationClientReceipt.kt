package br.com.selvetix.receiptgenerator.model.activation.client

import android.graphics.Bitmap

import java.util.Date

/**
 * What the activation receipt shows: when the terminal was activated, for which merchant and on
 * which device. A null logo keeps the organization's one.
 */
data class ActivationClientReceipt(
    val date: Date,
    val logo: Bitmap?,
    val company: Company,
    val activationDevice: ActivationDevice
)

data class Company(
    val name: String,
    val brandNames: List<String>,
    val isCpf: Boolean,
    val taxIdentificationNumber: String,
    val address: Address,
    val stoneId: String
)

data class Address(
    val street: String,
    val number: String,
    val neighborhood: String,
    val cep: String,
    val city: String,
    val state: String
)

data class ActivationDevice(
    val manufacturerName: String,
    val deviceModel: String,
    val serial: String,
    val version: String,
    val phoneProviderName: String,
    val ccid: String
)
