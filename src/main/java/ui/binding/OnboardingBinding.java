/*
 * Binds the onboarding screen layout. inflate creates it, optionally adds it to a parent, and
 * passes it to bind, which resolves eight child views by id and stores them with the
 * ConstraintLayout root in public fields. Every child is required: bind checks them one at a time
 * and throws NullPointerException naming the first missing id, so a view that matches only in part
 * never yields a binding.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaravik.sensor.baseui.view.CustomButton;
import com.quaravik.sensor.onboarding.otherdrivers.LockableViewPager;

import me.relex.circleindicator.CircleIndicator;

import app.ui.res.LayoutIds;
import ui.ViewIds;
import binding.ViewBindings;

public final class OnboardingBinding {

    public final View backgroundView;

    public final CircleIndicator pageIndicator;

    public final CustomButton nextButton;

    private final ConstraintLayout rootView;

    /**
     * Holds the same ConstraintLayout object as the root, because bind passes the root view for
     * both.
     */
    public final ConstraintLayout contentLayout;

    public final ImageView illustrationImage;

    public final LockableViewPager viewPager;

    public final TextView descriptionText;

    public final TextView footerText;

    public final TextView titleText;

    /**
     * The parameters arrive in a different order than the fields are declared, so each assignment
     * below maps them by position rather than by field order.
     */
    private OnboardingBinding(ConstraintLayout constraintLayout, View view, TextView textView,
                              ConstraintLayout constraintLayout2, CircleIndicator circleIndicator, CustomButton customButton,
                              ImageView imageView, LockableViewPager lockableViewPager, TextView textView2, TextView textView3) {
        this.rootView = constraintLayout;
        this.backgroundView = view;
        this.titleText = textView;
        this.contentLayout = constraintLayout2;
        this.pageIndicator = circleIndicator;
        this.nextButton = customButton;
        this.illustrationImage = imageView;
        this.viewPager = lockableViewPager;
        this.descriptionText = textView2;
        this.footerText = textView3;
    }

    public static OnboardingBinding bind(View view) {
        // Each step stores the id it is about to look up before the check, so when a lookup
        // returns null the message names that id. With titleText absent, id still equals
        // ViewIds.titleText at the throw.
        int id = ViewIds.backgroundView;
        View backgroundView = ViewBindings.findChildViewById(view, id);
        if (backgroundView != null) {
            id = ViewIds.titleText;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                // The passed view is treated as the root and cast here, so a root that is not a
                // ConstraintLayout throws ClassCastException before the remaining lookups run.
                ConstraintLayout constraintLayout = (ConstraintLayout) view;
                id = ViewIds.pageIndicator;
                CircleIndicator circleIndicator = (CircleIndicator) ViewBindings.findChildViewById(view, id);
                if (circleIndicator != null) {
                    id = ViewIds.nextButton;
                    CustomButton customButton = (CustomButton) ViewBindings.findChildViewById(view, id);
                    if (customButton != null) {
                        id = ViewIds.illustrationImage;
                        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                        if (imageView != null) {
                            id = ViewIds.viewPager;
                            LockableViewPager lockableViewPager = (LockableViewPager) ViewBindings.findChildViewById(view, id);
                            if (lockableViewPager != null) {
                                id = ViewIds.descriptionText;
                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                                if (textView2 != null) {
                                    id = ViewIds.footerText;
                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (textView3 != null) {
                                        // The root constraintLayout is passed twice and fills both
                                        // rootView and contentLayout.
                                        return new OnboardingBinding(constraintLayout, backgroundView, textView, constraintLayout, circleIndicator, customButton, imageView, lockableViewPager, textView2, textView3);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static OnboardingBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates without attaching, so the parent only shapes the layout params. When
        // attachToParent is true the parent must be non-null, and the added view is then bound.
        View inflate = layoutInflater.inflate(LayoutIds.onboarding, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
