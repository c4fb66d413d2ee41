/*
 * Groups stateless helpers for locale, currency symbol, SDK level and string resources.
 */
package app.device

import android.content.Context
import android.os.Build
import java.util.Currency
import java.util.Locale

object DeviceUtils {
    fun getCurrencySymbol(language: String, country: String): String {
        val locale = createLocale(language, country)
        // Currency.getInstance throws IllegalArgumentException when the country is not a supported
        // ISO 3166 code.
        return Currency.getInstance(locale).symbol
    }

    fun getSdkVersion(): Int = Build.VERSION.SDK_INT

    fun createLocale(language: String, country: String): Locale = Locale(language, country)

    fun getStringResource(context: Context, resId: Int): String = context.getString(resId)
}
