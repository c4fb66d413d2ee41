package app.device

import android.content.Context

/**
 * Strings resolve against the given context, so they follow that context's configuration and
 * locale.
 */
class StringResources(private val context: Context) {
    /**
     * Retrieves a string resource.
     *
     * @param resId The resource ID of the string to retrieve.
     * @return The string resource.
     */
    fun getStringResource(resId: Int): String = context.getString(resId)
}
