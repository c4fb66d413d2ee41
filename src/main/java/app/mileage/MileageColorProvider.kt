/*
 * Resolves display colors for a mileage status. Four private mappings turn a MileageStatus into a
 * color resource id for the bar, tint, icon or label. Each public override passes that id to
 * ContextCompat.getColor with the caller's context. The class keeps no state, so its methods can
 * be called in any order and from any screen. Four further methods return fixed colors that do not
 * depend on status.
 */
package app.mileage

import resources.MileageColorIds
import android.content.Context
import androidx.core.content.ContextCompat
import com.quaravik.sensor.basedata.model.MileageStatus
import theme.MileageStatusColors

/**
 * Implementation of MileageStatusColors using app-specific color resources.
 */
class MileageColorProvider : MileageStatusColors {

    /**
     * This when has no else branch, so a new MileageStatus value stops compilation until it is
     * mapped here and in the three sibling mappings below; keep all four in step.
     */
    private fun getColorResourceIdForStatus(status: MileageStatus): Int {
        return when (status) {
            MileageStatus.onTrack -> MileageColorIds.onTrackBar
            MileageStatus.insufficient -> MileageColorIds.insufficientBar
            MileageStatus.exceeded -> MileageColorIds.exceededBar
            // These four statuses share the nearingLimit resources. For example, both exceededMax
            // and nearingLimit yield nearingLimitBar, so the bar alone cannot tell them apart.
            MileageStatus.nearingLimit,
            MileageStatus.exceededRenewal,
            MileageStatus.exceededMaxRenewal,
            MileageStatus.exceededMax -> MileageColorIds.nearingLimitBar
            // A status of none is drawn the same as onTrack rather than with a neutral color.
            MileageStatus.none -> MileageColorIds.onTrackBar // Default to normal if status is none
        }
    }

    private fun getTintColorResourceIdForStatus(status: MileageStatus): Int {
        return when (status) {
            MileageStatus.onTrack -> MileageColorIds.onTrackTint
            MileageStatus.insufficient -> MileageColorIds.insufficientTint
            MileageStatus.exceeded -> MileageColorIds.exceededTint
            MileageStatus.nearingLimit,
            MileageStatus.exceededRenewal,
            MileageStatus.exceededMaxRenewal,
            MileageStatus.exceededMax -> MileageColorIds.nearingLimitTint
            MileageStatus.none -> MileageColorIds.onTrackTint // Default to normal tint
        }
    }

    /**
     * Follows the same grouping as the bar mapping, so icon and bar always fall in the same color
     * family for a given status.
     */
    private fun getIconColorResourceIdForStatus(status: MileageStatus): Int {
        return when (status) {
            MileageStatus.onTrack -> MileageColorIds.onTrackIcon
            MileageStatus.insufficient -> MileageColorIds.insufficientIcon
            MileageStatus.exceeded -> MileageColorIds.exceededIcon
            MileageStatus.nearingLimit,
            MileageStatus.exceededRenewal,
            MileageStatus.exceededMaxRenewal,
            MileageStatus.exceededMax -> MileageColorIds.nearingLimitIcon
            MileageStatus.none -> MileageColorIds.onTrackIcon // Default icon color
        }
    }

    private fun getLabelColorResourceIdForStatus(status: MileageStatus): Int {
        return when (status) {
            MileageStatus.onTrack -> MileageColorIds.onTrackLabel
            MileageStatus.insufficient -> MileageColorIds.insufficientLabel
            MileageStatus.exceeded -> MileageColorIds.exceededLabel
            MileageStatus.nearingLimit,
            MileageStatus.exceededRenewal,
            MileageStatus.exceededMaxRenewal,
            MileageStatus.exceededMax -> MileageColorIds.nearingLimitLabel
            MileageStatus.none -> MileageColorIds.onTrackLabel // Default label color
        }
    }

    /**
     * Maps mileage status to bar color
     */
    override fun barColor(mileageStatus: MileageStatus, context: Context): Int {
        // The id is resolved against the passed context each time and the result is not cached, so
        // repeated calls repeat the lookup.
        val resourceId = getColorResourceIdForStatus(mileageStatus)
        return ContextCompat.getColor(context, resourceId)
    }


    /**
     * Maps mileage status to icon color by the same id-then-lookup steps as barColor.
     */
    override fun iconColor(mileageStatus: MileageStatus, context: Context): Int {
        val resourceId = getIconColorResourceIdForStatus(mileageStatus)
        return ContextCompat.getColor(context, resourceId)
    }

    /**
     * Maps mileage status to tint color
     */
    override fun tintColor(mileageStatus: MileageStatus, context: Context): Int {
        val resourceId = getTintColorResourceIdForStatus(mileageStatus)
        return ContextCompat.getColor(context, resourceId)
    }

    /**
     * Maps mileage status to label color
     */
    override fun labelColor(mileageStatus: MileageStatus, context: Context): Int {
        val resourceId = getLabelColorResourceIdForStatus(mileageStatus)
        return ContextCompat.getColor(context, resourceId)
    }

    /**
     * Gets UI-specific colors
     */
    fun primaryColor(context: Context): Int {
        // These four colors ignore mileage status and come from single fixed resource ids.
        return ContextCompat.getColor(context, MileageColorIds.primary)
    }

    fun secondaryColor(context: Context): Int {
        return ContextCompat.getColor(context, MileageColorIds.secondary)
    }

    fun accentColor(context: Context): Int {
        return ContextCompat.getColor(context, MileageColorIds.accent)
    }

    fun neutralColor(context: Context): Int {
        return ContextCompat.getColor(context, MileageColorIds.neutral)
    }
}
