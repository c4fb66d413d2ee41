package app.base

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.annotation.StyleRes
import androidx.fragment.app.k_2
import app.styles.StyleResourceIds
import com.daldevo.abstractionsutils.utils.AnalyticsService

abstract class BaseDialogFragment : k_2(), MileagePurchaseContract, nl.a_2 {

    val utils: AnalyticsService by lazy(am.b_2.a.b()) { getKoin().g().d().e(AnalyticsService::class, null, null) }

    private lateinit var backHandlerInterface: BackHandlerInterface

    override fun E2(savedInstanceState: Bundle?): Dialog {
        // Back presses on the dialog are forwarded to the host; nothing happens when c0() returns
        // null.
        return object : Dialog(j2(), D2()) {
            override fun onBackPressed() {
                c0()?.onBackPressed()
            }
        }
    }

    @StyleRes
    override fun D2(): Int {
        return StyleResourceIds.dialogTheme
    }

    @CallSuper
    override fun i1(savedInstanceState: Bundle?) {
        super.i1(savedInstanceState)
        K2(0, StyleResourceIds.dialogStyle)
        // F1 and G1 use the lateinit backHandlerInterface, so the host must implement
        // BackHandlerInterface.
        if (c0() !is BackHandlerInterface) {
            throw ClassCastException("Hosting activity must implement BackHandlerInterface")
        }
        backHandlerInterface = c0() as BackHandlerInterface
    }

    @CallSuper
    override fun F1() {
        super.F1()
        backHandlerInterface.setSelectedFragment(this)
    }

    @CallSuper
    override fun G1() {
        super.G1()
        // Pairs with F1, clearing the selection so the handler no longer points at this dialog.
        backHandlerInterface.setSelectedFragment(null)
    }
}
