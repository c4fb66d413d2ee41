/*
 * Shows the other-drivers info dialog. onCreateView inflates its layout, wires the close icon to
 * dismiss the dialog and records an analytics screen view. Because tracking sits in onCreateView,
 * the event fires again each time the view is recreated.
 */
package app.drivers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.base.BaseDialogFragment
import app.presentation.R
import com.daldevo.abstractionsutils.utils.AnalyticsService

class DriversInfoFragment : BaseDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_drivers_info, container, false)

        val closeButton: ImageView = view.findViewById(R.id.close_button)
        closeButton.setOnClickListener(this::onCloseClick);

        utils.trackScreen(AnalyticsService.Screen.OtherDriversInfo)

        return view
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }
}
