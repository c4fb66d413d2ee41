/*
 * Builds a button from a RelativeLayout holding a centered text view and a progress spinner.
 * Attributes for text, end drawable and initial loading are read once at construction. setLoading
 * swaps which child is visible, blocks clicks while loading and adds a custom drawable state, so
 * background selectors can style the loading case.
 */
package com.quaravik.sensor.baseui.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quaravik.sensor.baseui.helpers.CustomTextView
import resources.MileageColorIds
import res.StyleAttrIds
import res.TextViewStyleable

class CustomButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet, defStyleAttr: Int = StyleAttrIds.buttonStyle
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in setUp, called from init.
     */
    private lateinit var buttonTextView: TextView
    private lateinit var progressBar: ProgressBar

    /**
     * Read by onCreateDrawableState and setEnabled as well as the state helpers.
     */
    private var loading = false

    init {
        setUp(attrs)
    }

    private fun showLoadingState() {
        // INVISIBLE rather than GONE keeps the text's size, so the button does not resize while
        // the spinner shows.
        buttonTextView.visibility =  View.INVISIBLE
        progressBar.visibility =  View.VISIBLE
        isClickable = false
    }

    private fun hideLoadingState() {
        buttonTextView.visibility = View.VISIBLE
        progressBar.visibility = View.INVISIBLE
        isClickable = true
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // The extra slot leaves room for stateLoading, which mergeDrawableStates writes into the
        // returned array.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (loading) mergeDrawableStates(drawableState, intArrayOf(StyleAttrIds.stateLoading))
        return drawableState
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Enabling while loading still leaves the button unclickable.
        isClickable = enabled && !loading
    }

    fun setLoading(b: Boolean) {
        loading = b
        if (loading) {
            showLoadingState()
        } else {
            hideLoadingState()
        }

        // Rebuilds drawable state so onCreateDrawableState adds or drops stateLoading.
        refreshDrawableState()
    }

    fun setUp(attrs: AttributeSet) {
        // retrieve attrs
        val attr = context.obtainStyledAttributes(attrs, TextViewStyleable.button)
        val originalText = attr.getString(TextViewStyleable.buttonText)
        loading = attr.getBoolean(TextViewStyleable.buttonLoading, false)
        val rightDrawable = attr.getDrawable(TextViewStyleable.buttonDrawable)
        // The TypedArray must not be read after recycle, so all values are taken first.
        attr.recycle()

        // buttonTextView
        buttonTextView = CustomTextView(context, attrs, StyleAttrIds.buttonStyle).also {
            it.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            it.id = View.generateViewId()
            it.text = originalText
            // Keeps the text from taking clicks, leaving them to this layout.
            it.isClickable = false
            it.background = ContextCompat.getDrawable(context, android.R.color.transparent)
            // The drawable goes at the end side, right in left-to-right layouts.
            it.setCompoundDrawablesRelativeWithIntrinsicBounds( null, null, rightDrawable, null)
        }
        addView(buttonTextView)

        // progressBar
        progressBar = ProgressBar(context).also {
            it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            // Converts 4dp to pixels; at density 2.0 this is 8px.
            val margins = Math.round(4 * it.resources.displayMetrics.density)
            (it.layoutParams as LayoutParams).setMargins(margins, margins, margins, margins)
            it.indeterminateDrawable.setColorFilter(ContextCompat.getColor(it.context, MileageColorIds.progressTint), PorterDuff.Mode.SRC_IN)
        }

        val viewGroup = this
        // Both children are centered; the spinner, added after, draws above the text.
        listOf(buttonTextView, progressBar).forEach {
            val params = it.layoutParams as LayoutParams
            params.addRule(CENTER_IN_PARENT)
            it.layoutParams = params
        }
        viewGroup.addView(progressBar)

        // Applies the loading value read from attributes.
        setLoading(loading)
    }
}
