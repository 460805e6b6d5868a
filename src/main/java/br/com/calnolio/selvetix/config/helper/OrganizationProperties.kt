package br.com.calnolio.selvetix.config.helper

import android.content.Context

/**
 * The config app's resources, as SelveTixProperties reads them, plus the name of the organization
 * the terminal is set up for.
 */
class OrganizationProperties(context: Context) : SelveTixProperties(context) {

    /**
     * Read anew on each access, with no caching.
     */
    val orgName: String
        get() = getStringResource("org_name")
}
