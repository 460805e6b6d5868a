package br.com.calnolio.selvetix.hal.api.network

/** Byte counters of one app as the device measures them; -1 means not measured. */
data class AppNetworkStats(
    val packageName: String,
    val wifiRxBytes: Long,
    val wifiTxBytes: Long,
    val mobileRxBytes: Long,
    val mobileTxBytes: Long,
    val totalRxBytes: Long,
    val totalTxBytes: Long
)
