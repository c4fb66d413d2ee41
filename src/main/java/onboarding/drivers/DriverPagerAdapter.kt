/*
 * Builds one pager page per driver in list order, showing the email as primary text, the name as
 * secondary text and a footer label chosen by whether the driver's type is DifferentRegularDriver.
 * Each page's root view also serves as the key object handed back to the pager.
 */
package onboarding.drivers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.resources3.StringResourceIds
import com.quaravik.sensor.basedata.DriverTypes
import com.quaravik.sensor.basedata.model.Driver
import ui.binding.SummaryTextBinding

class DriverPagerAdapter(
    private val mContext: Context,
    private val drivers: List<Driver>
) : PagerAdapter() {
    /**
     * The key returned by instantiateItem is the root view itself, so a page matches only its own
     * key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun getCount() = drivers.size
    override fun getPageTitle(position: Int) = drivers[position].name

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding = SummaryTextBinding.inflate(LayoutInflater.from(mContext), container, false)

        val driver = drivers[position]
        val isDifferentRegularDriver = DriverTypes.valueOf(driver.type) == DriverTypes.DifferentRegularDriver

        binding.footerText.text = mContext.getString(
            if (isDifferentRegularDriver)
                StringResourceIds.differentRegularDriverLabel
            else
                StringResourceIds.otherDriverLabel
        )
        binding.secondaryText.text = driver.name
        binding.primaryText.text = driver.email

        // The page is added to the container here because inflation used attachToRoot false.
        container.addView(binding.root)

        return binding.root
    }
}
