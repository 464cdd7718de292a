package ch.zendevik.utils

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.util.Log
import org.json.JSONException
import org.json.JSONObject

/**
 * ThemeUtils class help to set the theme by getting the colors
 * from the json theme string. Then the colors can be used to
 * colorize layouts background and elements
 */
class ThemeUtils(private val theme: String?, private val resources: Resources) {
    /**
     * getBackgroundAndProgressBarColors retrieve the background and progress bar colors
     *
     * @return Pair combination of background and progress bar colors
     */
    fun getBackgroundAndProgressBarColors(): Pair<Int, Int> {
        // Any failure falls back to the built-in defaults. That covers malformed JSON, a missing
        // required key or an unparsable color string.
        return try {
            val (backgroundColor, progressBarColor) = getBackgroundAndProgressBarColorsFromTheme()
            Color.parseColor(backgroundColor) to Color.parseColor(progressBarColor)
        } catch (exception: Exception) {
            Log.e("PAYMENT SDK", "Error while parsing colors for ProgressBar or Background")
            val (backgroundColor, progressBarColor) = getDefaultColor()
            Color.parseColor(backgroundColor) to Color.parseColor(progressBarColor)
        }
    }

    private fun getBackgroundAndProgressBarColorsFromTheme(): Pair<String, String> {
        // A null or blank theme uses defaults picked by the system night mode.
        if (theme.isNullOrBlank()) return getDefaultColor()

        val customerTheme = JSONObject(theme)

        // getBoolean throws when the flag is missing, which ends in the defaults through the catch
        // above. With the flag set, "custom" and "customBase" are both required.
        return if (customerTheme.getBoolean("isCustomThemeOverride")) {
            val themeSchema = customerTheme.getJSONObject("custom")
            val customBase = customerTheme.getString("customBase")

            getColorsFromObject(themeSchema, customBase)
        } else {
            if (isUsingNightModeResources()) {
                val darkSchema = customerTheme.getJSONObject("dark")
                getColorsFromObject(darkSchema)
            } else {
                val lightSchema = customerTheme.getJSONObject("light")
                getColorsFromObject(lightSchema)
            }
        }

    }

    /**
     * Each key falls back on its own, so a schema with only colorPrimary keeps it and takes the
     * default background. The pair is ordered background first, then progress bar.
     */
    private fun getColorsFromObject(schema: JSONObject, customBase: String? = null): Pair<String, String> {
        val (defaultBackgroundColor, defaultProgressBarColor) = getDefaultColor(customBase)

        val progressBarColor = try {
            schema.getString("colorPrimary")
        } catch (exception: JSONException) {
            defaultProgressBarColor
        }

        val backgroundColor = try {
            schema.getString("colorBackground")
        } catch (exception: JSONException) {
            defaultBackgroundColor
        }

        return backgroundColor to progressBarColor
    }

    /**
     * getDefaultColor return default colors for background and progress bar
     *
     * @param customBase String if theme is custom, its schema can inherit from an existing schema (ex. base for DARK base or LIGHT base)
     * @return Pair of background color and progress bar color
     */
    private fun getDefaultColor(customBase: String? = null): Pair<String, String> {
        // An explicit "dark" or "light" base wins over the system mode. Any other base, or none,
        // follows the system mode.
        return when (customBase) {
            "dark" -> "#1f2937" to "#3b82f6"
            "light" -> "#ffffff" to "#3b82f6"
            else -> when {
                isUsingNightModeResources() ->  "#1f2937" to "#3b82f6" // dark mode
                else -> "#ffffff" to "#3b82f6" // light mode
            }
        }
    }

    /**
     * isUsingNightModeResources is used to know if the background should be dark
     *
     * @return Boolean true if using dark colors in resources folders
     */
    private fun isUsingNightModeResources(): Boolean {
        // Only UI_MODE_NIGHT_YES counts as dark.
        return when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> true
            Configuration.UI_MODE_NIGHT_NO -> false
            Configuration.UI_MODE_NIGHT_UNDEFINED -> false
            else -> false
        }
    }
}
