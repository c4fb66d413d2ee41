/*
 * Validates and normalizes a host URL, then stores it with its environment name through
 * SessionManager, while EnvironmentReader reads the current name and host back. saveEnvironment
 * reports whether the URL survived normalization.
 */
package login.presentation

import android.net.Uri
import android.util.Patterns

class EnvironmentRepository(private val setEnvironmentUseCase: SessionManager,
                            private val getEnvironmentUseCase: EnvironmentReader) {

    private fun normalizeUrl(url: String?): String {
        if (url.isNullOrBlank()) return ""

        return try {
            var raw = url.trim()
            if (!raw.startsWith("http://") && !raw.startsWith("https://")) {
                raw = "https://$raw"
            }

            val uri = Uri.parse(raw)
            val normalized = uri.toString()

            if (!Patterns.WEB_URL.matcher(normalized).matches()) {
                throw IllegalArgumentException("Invalid URL format")
            }

            if (!normalized.endsWith("/")) "$normalized/" else normalized
        } catch (e: Exception) {
            ""
        }
    }

    fun getEnvironmentState(): Pair<String?, String?> {
        return getEnvironmentUseCase.getEnvironmentInfo()
    }

    fun saveEnvironment(environment: String?, url: String?): Boolean {
        // Only a non-empty normalized URL is stored. Otherwise nothing is written and false is
        // returned.
        return if (normalizeUrl(url).isNotEmpty()) {
            setEnvironmentUseCase.setEnvironment(environment, normalizeUrl(url), )
            true
        } else {
            false
        }
    }

}
