package com.quaravik.sensor.mileage.helpers

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import com.google.android.material.textfield.TextInputEditText

class MileageEditText(context: Context?, attrs: AttributeSet?) : TextInputEditText(context!!, attrs) {
    var listener: BackKeyListener? = null

    /**
     * Back is intercepted before the input method sees it, so the listener can act while the
     * keyboard is open. Only the release reaches it; without a listener the release is not
     * consumed.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                return listener?.onBackKey() ?: false
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }

    interface BackKeyListener {
        /** Called when the user releases the Back key while this view has focus.
         *
         * @return If you return `true` the Back press will not be taken into account,
         * otherwise the default Back action will be performed.
         */
        fun onBackKey(): Boolean
    }
}
