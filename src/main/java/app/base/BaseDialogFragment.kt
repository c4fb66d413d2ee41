package app.base

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import base.FragmentListener
import base.MileagePurchaseContract
import app.styles.StyleResourceIds
import com.daldevo.abstractionsutils.utils.AnalyticsService
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BaseDialogFragment : DialogFragment(), MileagePurchaseContract, KoinComponent {

    val utils: AnalyticsService by inject()

    private lateinit var backHandlerInterface: FragmentListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses on the dialog are forwarded to the host; nothing happens when there is no
        // activity.
        return object : Dialog(requireContext(), getTheme()) {
            override fun onBackPressed() {
                activity?.onBackPressed()
            }
        }
    }

    @StyleRes
    override fun getTheme(): Int {
        return StyleResourceIds.dialogTheme
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleResourceIds.dialogStyle)
        // onStart and onStop use the lateinit backHandlerInterface, so the host must implement
        // FragmentListener.
        if (activity !is FragmentListener) {
            throw ClassCastException("Hosting activity must implement FragmentListener")
        }
        backHandlerInterface = activity as FragmentListener
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        backHandlerInterface.onFragmentChanged(this)
    }

    @CallSuper
    override fun onStop() {
        super.onStop()
        // Pairs with onStart, clearing the selection so the handler no longer points at this dialog.
        backHandlerInterface.onFragmentChanged(null)
    }
}
