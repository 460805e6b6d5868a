package br.com.calnolio.selvetix.hal.api.network

data class AppDataUsage(
        val packageName: String,
        val wifiBytes: Long = -1, // bytes used by the app on wifi
        val mobileBytes: Long = -1, // bytes used by the app on mobile network
        val totalBytes: Long = -1 // bytes used by the app (wifi + mobile)
) {
    companion object {

        /**
         * Each total is received plus sent bytes. The result is never negative, even though the
         * constructor defaults are -1.
         */
        fun transformFrom(appNetworkStats: AppNetworkStats): AppDataUsage {
            return AppDataUsage(
                    appNetworkStats.packageName,
                    getValueSafe(appNetworkStats.wifiRxBytes) + getValueSafe(appNetworkStats.wifiTxBytes),
                    getValueSafe(appNetworkStats.mobileRxBytes) + getValueSafe(appNetworkStats.mobileTxBytes),
                    getValueSafe(appNetworkStats.totalRxBytes) + getValueSafe(appNetworkStats.totalTxBytes)
            )
        }

        /**
         * Negative counters count as zero, so a -1 ("not measured") on one side is dropped instead
         * of lowering the sum. For example, rx = -1 and tx = 500 gives 500.
         */
        private fun getValueSafe(value: Long): Long {
            return if (value < 0L) 0L else value
        }

    }
}
