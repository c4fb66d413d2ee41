package app.di2

import android.content.Context
import brand.BrandConfig

/** The brand configuration for the app's context. */
fun Context.feedbackHelper(): BrandConfig = BrandConfig(this)

@JvmName("feedbackHelperOf")
fun feedbackHelper(context: Context): BrandConfig = context.feedbackHelper()
