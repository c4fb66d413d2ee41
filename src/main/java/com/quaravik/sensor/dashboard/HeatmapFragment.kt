/*
 * Shows a heatmap for one item named by the navigation arguments, using either a Compose screen or
 * an inflated layout with a map view, chosen by a feature flag. On the Compose path, a view model
 * built from the id, name and date drives the screen. On the layout path, loadHeatmap fetches
 * points, createZoomSingle fits the map camera to their bounds, and drawHeatmap adds the overlay
 * and animates the camera. The binding and the disposables are shared across these steps, and the
 * overrides forward to the map view only when the layout path is active.
 */
package com.quaravik.sensor.dashboard

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import bb.BaseFragment
import cc.PairUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.TileOverlayOptions
import com.quaravik.sensor.basedata.FeedbackDataSource
import com.quaravik.sensor.basedata.MainFeatureConfig
import com.quaravik.sensor.basedata.toGregorianCalendar
import com.quaravik.sensor.dashboard.presentation.HeatmapScreen
import com.quaravik.sensor.dashboard.presentation.HeatmapViewModel
import com.daldevo.abstractionsutils.utils.AnalyticsEvents.AnalyticsEvent
import logging.AppLogger
import app.theme.AppTheme
import resources.ProfileStringIds
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import nb.HeatmapFragmentArgs
import nb.InfoOverlayDialog
import nb.R
import ob.HeatmapBinding
import ra.a_2
import ra.b_2

class HeatmapFragment : BaseFragment() {
    /**
     * Set only on the layout path and nulled again in v2; requireBinding throws while it is null.
     */
    private var binding: HeatmapBinding? = null
    /**
     * Filled in onCreateView on both paths, before onViewCreated reads it.
     */
    private lateinit var args: HeatmapFragmentArgs
    /**
     * Initialized only when showNewDesign is true, so it is touched only on that path.
     */
    private lateinit var composeView: ComposeView
    /**
     * Holds both the data subscription and the map subscription from loadHeatmap.
     */
    private val disposables = CompositeDisposable()

    /**
     * The lookup runs on the first read of feedbackDataSource and is then reused.
     */
    private val feedbackDataSourceLazy: Lazy<FeedbackDataSource> = lazy(zl.b_2.b()) { getKoin().g().d().e(FeedbackDataSource::class, null, null) }
    val feedbackDataSource: FeedbackDataSource get() = feedbackDataSourceLazy.value
    private val featureConfigLazy: Lazy<MainFeatureConfig> = lazy(zl.b_2.b()) { getKoin().g().d().e(MainFeatureConfig::class, null, null) }
    private val featureConfig: MainFeatureConfig get() = featureConfigLazy.value

    override val title: String get() = getString(ProfileStringIds.heatmapTitle)

    override val showsBack: Boolean = true

    override val showsToolbar: Boolean = true

    override val showsSearch: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Tracked on every view creation, whichever design is shown.
        analyticsHelper.trackEvent(AnalyticsEvent.Heatmap)
        if (featureConfig.showNewDesign) {
            args = HeatmapFragmentArgs.fromBundle(p3())
            composeView = ComposeView(requireContext())
            return composeView
        }
        // Passing false leaves attaching the root to the container.
        binding = HeatmapBinding.inflate(inflater, container, false)
        val root: View = requireBinding().root
        args = HeatmapFragmentArgs.fromBundle(p3())
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (featureConfig.showNewDesign) {
            // The view model receives the heatmap id, name and date as parameters
            val viewModel = lazy<HeatmapViewModel>(zl.b_2.b()) {
                getKoin().g().d().e(HeatmapViewModel::class, null) {
                    tl.b_2.b(args.heatmapId, args.name, args.date)
                }
            }
            composeView.setContent {
                AppTheme {
                    HeatmapScreen(
                        viewModel.value,
                        { InfoOverlayDialog().show(D1().beginTransaction(), "infoOverlay") }
                    )
                }
            }
        } else {
            super.onViewCreated(view, savedInstanceState)
            requireBinding().mapView.b(savedInstanceState)

            view.findViewById<ImageView>(R.id.info_overlay).setOnClickListener { showInfoOverlay(view) }

            // The subtitle resource takes the name and then the short date, for example a date in
            // 3 March becomes "3 March".
            view.findViewById<TextView>(R.id.participantName).text = String.format(getString(ProfileStringIds.heatmapSubtitle), args.name, formatDate(requireContext(), args.date))

            loadHeatmap(args.heatmapId)
        }
    }

    private fun showInfoOverlay(view: View) {
        InfoOverlayDialog().show(D1().beginTransaction(), "infoOverlay")
    }

    override fun E2() {
        super.E2()
        // The flag guard matters because on the Compose path binding is null and requireBinding
        // would throw.
        if (!featureConfig.showNewDesign) requireBinding().mapView?.e()
    }

    override fun J2() {
        super.J2()
        if (!featureConfig.showNewDesign) requireBinding().mapView?.f()
    }

    override fun v2() {
        super.v2()
        if (!featureConfig.showNewDesign) {
            // Disposing the pending subscriptions first keeps their callbacks from reaching
            // requireBinding after binding is nulled below.
            disposables.clear()
            requireBinding().mapView?.c()
            binding = null
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // The view may already be destroyed while the fragment is still attached
        if (!featureConfig.showNewDesign) binding?.mapView?.d()
    }

    override fun L2() {
        super.L2()
        if (!featureConfig.showNewDesign) requireBinding().mapView?.g()
    }

    override fun M2() {
        super.M2()
        if (!featureConfig.showNewDesign) requireBinding().mapView?.h()
    }

    /**
     * The overlay goes on before the camera animates, and the callback ends the loading state when
     * the animation stops.
     */
    private fun zoomMapToJourney(map: GoogleMap, tileOverlay: b_2, boundaries: LatLngBounds,
                                 journeyZoomComplete: GoogleMap.CancelableCallback) {
        map.addTileOverlay(TileOverlayOptions().tileProvider(tileOverlay))
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(boundaries, 100), journeyZoomComplete)
    }

    private fun drawHeatmap(map: GoogleMap, gpsData: List<LatLng>,
                            boundaries: LatLngBounds) {
        val heatmapTile = b_2.b_3().g(gpsData).f()
        // Three colors pair in order with 0.2, 0.5 and 1.0: a translucent blue at alpha 100, then
        // green and red at alpha 180.
        heatmapTile.j(
            a_2(
                intArrayOf(Color.argb(100, 0, 0, 200), Color.argb(180, 102, 225, 0), Color.argb(180, 255, 0, 0)),
                floatArrayOf(0.2f, 0.5f, 1.0f)))

        // Hides the loading indicator and switches the UI setting back on once the zoom ends
        val journeyZoomComplete: GoogleMap.CancelableCallback = object : GoogleMap.CancelableCallback {
            // Both callback methods run the same two steps, so the result is the same whichever
            // one the map calls.
            override fun a() {
                requireBinding().loadingIndicator.visibility = (View.GONE)
                map.f().a(true)
            }

            override fun b() {
                requireBinding().loadingIndicator.visibility = (View.GONE)
                map.f().a(true)
            }
        }
        heatmapTile.k(50)
        map.D {
            zoomMapToJourney(map, heatmapTile, boundaries, journeyZoomComplete)
        }
    }

    private fun formatDate(context: Context, dateString: String): String {
        // The pattern keeps only day and month in the fragment locale, so the year in dateString
        // is dropped.
        val sdf = SimpleDateFormat("d MMMM", locale)
        return sdf.format(dateString.toGregorianCalendar().time)
    }

    private fun requireBinding(): HeatmapBinding {
        // Throws a NullPointerException on the Compose path or once v2 has cleared the binding.
        return binding!!
    }

    private fun loadHeatmap(heatmapId: Int) {
        // Stays visible until the zoom callback or one of the error handlers hides it.
        requireBinding().loadingIndicator.visibility = (View.VISIBLE)
        // The map is requested only after the points arrive, because their bounds decide where the
        // camera goes.
        disposables.add(feedbackDataSource.getHeatmap(heatmapId).subscribeOn(AndroidSchedulers.mainThread()).subscribe({ pairs ->
            val gpsDataBounds = PairUtils.boundsOf(PairUtils.toLatLngs(pairs))
            disposables.add(createZoomSingle(gpsDataBounds).subscribeOn(AndroidSchedulers.mainThread()).subscribe({ googleMap: GoogleMap ->
                drawHeatmap(googleMap, PairUtils.toLatLngs(pairs), gpsDataBounds)
            }) { error ->
                requireBinding().loadingIndicator.visibility = (View.GONE)
                requireBinding().errorView.visibility = (View.VISIBLE)
            })
        }) { error ->
            requireBinding().loadingIndicator.visibility = (View.GONE)
            requireBinding().errorView.visibility = (View.VISIBLE)
        })
    }

    private fun createZoomSingle(boundaries: LatLngBounds): Single<GoogleMap> {
        // Emits once, when the map view hands over its map; the camera is fitted and the padding
        // reset before the map reaches drawHeatmap.
        return Single.create { e ->
            requireBinding().mapView.getMapAsync { map ->
                map.p(13f)
                // Switched back on by the zoom callback in drawHeatmap
                map.f().a(false)

                moveCameraToBounds(map, boundaries)
                map.setPadding(0, 0, 0, 0)
                e.onSuccess(map)
            }
        }
    }

    private fun moveCameraToBounds(googleMap: GoogleMap, gpsDataBounds: LatLngBounds) {
        // A failure here is only logged, so createZoomSingle still emits the map and the heatmap
        // is drawn.
        try {
            // The update fits the bounds with 100 px of padding, the same padding the later
            // animation uses.
            googleMap.g(CameraUpdateFactory.newLatLngBounds(gpsDataBounds, 100))
        } catch (e: Exception) {
            AppLogger.error("error: $e when trying to display map")
        }
    }
}
