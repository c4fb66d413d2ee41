package brand

import com.quaravik.sensor.basedata.MessageCategory

/**
 * A feedback message's category (MessageCategory's name, as the feedback mapper stores it) to the
 * title string and icon the dashboard shows for it. An unknown category reads as SPEED, as the
 * mapper maps unknown server categories.
 */
object CategoryMapper {
    fun categoryId(category: String): Int = when (category.toCategory()) {
        MessageCategory.ACCELERATION -> R.string.feedback_category_acceleration
        MessageCategory.BRAKING -> R.string.feedback_category_braking
        MessageCategory.CORNERING -> R.string.feedback_category_cornering
        MessageCategory.SMARTPHONE -> R.string.feedback_category_smartphone
        MessageCategory.SPEED -> R.string.feedback_category_speed
        MessageCategory.STRIKE -> R.string.feedback_category_strike
        MessageCategory.WARNING -> R.string.feedback_category_warning
    }

    fun categoryIcon(category: String): Int = when (category.toCategory()) {
        MessageCategory.ACCELERATION -> R.drawable.ic_category_acceleration
        MessageCategory.BRAKING -> R.drawable.ic_category_braking
        MessageCategory.CORNERING -> R.drawable.ic_category_cornering
        MessageCategory.SMARTPHONE -> R.drawable.phone_android_24px
        MessageCategory.SPEED -> R.drawable.ic_category_speed
        MessageCategory.STRIKE -> R.drawable.ic_category_strike
        MessageCategory.WARNING -> R.drawable.warning_24px
    }

    private fun String.toCategory() = MessageCategory.entries.firstOrNull { it.name == this } ?: MessageCategory.SPEED
}
