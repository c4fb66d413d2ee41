/*
 * Launches the caller's Intent unchanged and pairs the returned result code with the request code
 * supplied at launch.
 */
package app.onboarding

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class PermissionResultContract : ActivityResultContract<Pair<Intent, Int>, Pair<Int, Int>>() {
  /**
   * Kept from buildIntent until parseResult. It holds only the latest launch's code.
   */
  private var requestCode = 0
  override fun createIntent(context: Context, input: Pair<Intent, Int>): Intent = buildIntent(context, input)

  fun buildIntent(context: Context, input: Pair<Intent, Int>): Intent {
    requestCode = input.second
    return input.first
  }

  override fun parseResult(resultCode: Int, intent: Intent?) = Pair(resultCode, requestCode)
}
