package br.com.calnolio.selvetix.hal.api

/** Base class of the HAL device APIs. */
abstract class ApiTemplate
