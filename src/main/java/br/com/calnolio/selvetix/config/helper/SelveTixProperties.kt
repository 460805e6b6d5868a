/*
 * Gives access to resources (raw JSON text, strings, booleans, integers, dimensions, colors and
 * drawables) from a separate config app's package, falling back to this app's resources when the
 * config app lacks an entry. Every getter follows the same two steps. It first resolves a fully
 * qualified name against the lazily chosen `resources`, and on `Resources.NotFoundException` it
 * repeats the lookup by the same short name in `context.resources`.
 * `getFeatureFlagDefaultResource` sits on top of the boolean, integer and string getters and turns
 * any failure into null.
 */
package br.com.calnolio.selvetix.config.helper

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build

import java.io.IOException

import org.slf4j.LoggerFactory

open class SelveTixProperties(
    private val context: Context
) {

    companion object {
        /**
         * Serves as the package passed to getResourcesForApplication and as the package prefix of
         * every qualified lookup name.
         */
        const val CONFIG_APP = "br.com.calnolio.selvetix.config"
        private val logger = LoggerFactory.getLogger("SelveTixProperties")
    }

    /**
     * Resolved once on first access and then kept for the life of this instance, so installing or
     * removing the config app later is not picked up by an existing instance.
     */
    val resources by lazy { getConfigAppResources() }

    // Uses this app's own resources when the config app is not installed.
    private fun getConfigAppResources(): Resources = try {
        context.packageManager.getResourcesForApplication(CONFIG_APP)
    } catch (exception: PackageManager.NameNotFoundException) {
        context.resources
    }

    @Throws(IOException::class)
    fun getJsonResource(resourceName: String): String {
        // With a "package:type/name" string and null defaults, getIdentifier takes everything from
        // the string and returns 0 when nothing matches. For example,
        // "br.com.calnolio.selvetix.config:raw/menu" gives 0 when `resources` fell back to this
        // app's own resources.
        val resourceId = resources.getIdentifier(
            "$CONFIG_APP:raw/$resourceName",
            "raw",
            null
        )
        // An id of 0 makes openRawResource throw Resources.NotFoundException, which is what
        // triggers the fallback. `use` closes the reader, and an IOException raised while reading
        // is not caught here.
        return try {
            resources.openRawResource(resourceId).bufferedReader().use {
                it.readText()
            }
        } catch (error: Resources.NotFoundException) {
            // If this app also lacks the name, this returns 0, and the NotFoundException from
            // openRawResource then reaches the caller. The string, bool, integer, dimen, color and
            // drawable getters below behave the same way.
            val reserveResourceId = context.resources.getIdentifier(
                "raw/$resourceName",
                "raw",
                context.packageName
            )
            context.resources.openRawResource(reserveResourceId).bufferedReader().use {
                it.readText()
            }
        }
    }

    fun getStringResource(resourceName: String): String {
        val resourceId = resources.getIdentifier(
            "$CONFIG_APP:string/$resourceName",
            "string",
            null
        )
        return try {
            resources.getString(resourceId)
        } catch (error: Resources.NotFoundException) {
            val reserveResourceId = context.resources.getIdentifier(
                "string/$resourceName",
                "string",
                context.packageName
            )
            context.resources.getString(reserveResourceId)
        }
    }

    fun getBooleanResource(resourceName: String): Boolean {
        val resourceId = resources.getIdentifier(
            "$CONFIG_APP:bool/$resourceName",
            "bool",
            null
        )
        return try {
            resources.getBoolean(resourceId)
        } catch (error: Resources.NotFoundException) {
            val reserveResourceId = context.resources.getIdentifier(
                "bool/$resourceName",
                "bool",
                context.packageName
            )
            context.resources.getBoolean(reserveResourceId)
        }
    }

    /**
     * The Android resource type is "integer", not "int", both in the qualified name and in the
     * type argument.
     */
    fun getIntResource(resourceName: String): Int {
        val resourceId = resources.getIdentifier(
            "$CONFIG_APP:integer/$resourceName",
            "integer",
            null
        )
        return try {
            resources.getInteger(resourceId)
        } catch (error: Resources.NotFoundException) {
            val reserveResourceId = context.resources.getIdentifier(
                "integer/$resourceName",
                "integer",
                context.packageName
            )
            context.resources.getInteger(reserveResourceId)
        }
    }

    /**
     * getDimension returns pixels scaled by the current display metrics. For example, 8dp on a
     * density of 2.0 gives 16f.
     */
    fun getDimensionResource(resourceName: String): Float {
        val resourceId = resources.getIdentifier(
            "$CONFIG_APP:dimen/$resourceName",
            "dimen",
            null
        )
        return try {
            resources.getDimension(resourceId)
        } catch (error: Resources.NotFoundException) {
            val reserveResourceId = context.resources.getIdentifier(
                "dimen/$resourceName",
                "dimen",
                context.packageName
            )
            context.resources.getDimension(reserveResourceId)
        }
    }

    /**
     * Returns the color as a packed ARGB Int.
     */
    fun getColorResource(resourceName: String): Int {
        val resourceId = resources.getIdentifier(
            "$CONFIG_APP:color/$resourceName",
            "color",
            null
        )
        // From API 23 the overload that takes a theme is used, with a null theme. Older versions
        // only have the overload without a theme.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                resources.getColor(resourceId, null)
            } catch (error: Resources.NotFoundException) {
                val reserveResourceId = context.resources.getIdentifier(
                    "color/$resourceName",
                    "color",
                    context.packageName
                )
                context.resources.getColor(reserveResourceId, null)
            }
        } else {
            try {
                resources.getColor(resourceId)
            } catch (error: Resources.NotFoundException) {
                val reserveResourceId = context.resources.getIdentifier(
                    "color/$resourceName",
                    "color",
                    context.packageName
                )
                @Suppress("DEPRECATION")
                context.resources.getColor(reserveResourceId)
            }
        }
    }

    fun getDrawableResource(resourceName: String): Drawable {
        val resourceId = resources.getIdentifier(
            "$CONFIG_APP:drawable/$resourceName",
            "drawable",
            null
        )
        return try {
            resources.getDrawable(resourceId, null)
        } catch (error: Resources.NotFoundException) {
            val reserveResourceId = context.resources.getIdentifier(
                "drawable/$resourceName",
                "drawable",
                context.packageName
            )
            context.resources.getDrawable(reserveResourceId, null)
        }
    }

    /**
     * The unchecked cast is needed because each branch yields a concrete type or null, while the
     * declared return type is T.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getFeatureFlagDefaultResource(flag: String, defaultValue: T): T =
        try {
            // The branch is chosen by the runtime type of defaultValue, and the value itself is
            // never returned. For example, ("x", 0) calls getIntResource("x"). A null defaultValue
            // matches none of the types and gives null.
            when (defaultValue) {
                is Boolean -> getBooleanResource(flag)
                is Int -> getIntResource(flag)
                is String -> getStringResource(flag)
                else -> {
                    logger.error("Requested type is not supported. Only Boolean, Int and String are supported. Returning null")
                    null
                }
            }
        } catch (error: Exception) {
            logger.error("Error to convert type, returning null", error)
            null
        } as T
}
