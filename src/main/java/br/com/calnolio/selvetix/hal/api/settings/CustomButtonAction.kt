package br.com.calnolio.selvetix.hal.api.settings

/** Action of the terminal's custom button; no device here defines one. */
enum class CustomButtonAction
