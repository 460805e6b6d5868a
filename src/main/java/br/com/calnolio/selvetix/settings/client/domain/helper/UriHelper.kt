package br.com.calnolio.selvetix.settings.client.domain.helper

import android.net.Uri

class UriHelper {
    fun createUri(resourcePath: String, type: String = GENERIC): Uri {
        return Uri.parse(CONTENT_URI)
            .buildUpon()
            .authority(GENERIC_SETTINGS_AUTHORITY)
            .appendEncodedPath("$type/$resourcePath")
            .build()
    }

    companion object {
        private const val SETTINGS_APPLICATION_ID = "br.com.calnolio.selvetix.settingsapp"
        private const val GENERIC_AUTHORITY_PATH = "service.terminal.settings"
        private const val CONTENT_URI = "content://"
        private const val GENERIC_SETTINGS_AUTHORITY =
            "$SETTINGS_APPLICATION_ID.$GENERIC_AUTHORITY_PATH"

        const val GENERIC = "Generic"
        const val FEATURE_FLAG = "FeatureFlag"
        const val ALL_VALUES = "AllValues"
    }
}
