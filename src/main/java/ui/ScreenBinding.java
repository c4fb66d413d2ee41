/*
 * Holds the views of one screen layout, rooted at a ScrollView, in final fields so callers avoid
 * repeated lookups. inflate builds the layout from Layouts.screen, optionally attaches it and
 * passes the root to bind. bind looks up each required child by id in a fixed order and wraps the
 * footer view in its own FooterBinding. It then builds the instance, or throws naming the first id
 * it could not find. getRoot returns the same ScrollView that contentScroll holds.
 */
package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import binding.ViewBindings;
import footer.FooterBinding;
import resources.Ids;
import resources.Layouts;

public final class ScreenBinding {
    /**
     * The inflated root; bind passes this same object for contentScroll as well.
     */
    private final ScrollView rootScrollView;

    public final TextView actionLayout;

    public final TextView ageText;

    public final ConstraintLayout bottomLayout;

    public final TextView buttonLayout;

    public final ScrollView contentScroll;

    public final ConstraintLayout detailLayout;

    public final TextView footerText;

    public final ConstraintLayout footerLayout;

    /**
     * Separate child binding built from the view with id Ids.footer, distinct from footerLayout.
     */
    public final FooterBinding footerBinding;

    public final ImageView iconImage;

    /**
     * Field names do not give view types here: this one is cast to ProgressBar, while progressBar
     * is a TextView and summaryText a ConstraintLayout, so each cast in bind must match the
     * layout.
     */
    public final ProgressBar hintText;

    public final RecyclerView listView;

    public final ConstraintLayout headerLayout;

    public final TextView nameText;

    public final TextView priceText;

    public final TextView panelLayout;

    public final TextView progressBar;

    public final TextView statusText;

    public final TextView subtitleText;

    public final ConstraintLayout summaryText;

    public final TextView titleText;

    /**
     * Private so that instances come only through bind, after every looked-up view has passed a
     * null check.
     */
    private ScreenBinding(ScrollView rootView, TextView actionLayout, TextView ageText,
                          ConstraintLayout bottomLayout, TextView buttonLayout, ScrollView contentScroll,
                          ConstraintLayout detailLayout, TextView footerText, ConstraintLayout footerLayout,
                          FooterBinding footerBinding, ImageView iconImage, ProgressBar hintText,
                          RecyclerView listView, ConstraintLayout headerLayout, TextView nameText,
                          TextView priceText, TextView panelLayout, TextView progressBar,
                          TextView statusText, TextView subtitleText, ConstraintLayout summaryText,
                          TextView titleText) {
        this.rootScrollView = rootView;
        this.actionLayout = actionLayout;
        this.ageText = ageText;
        this.bottomLayout = bottomLayout;
        this.buttonLayout = buttonLayout;
        this.contentScroll = contentScroll;
        this.detailLayout = detailLayout;
        this.footerText = footerText;
        this.footerLayout = footerLayout;
        this.footerBinding = footerBinding;
        this.iconImage = iconImage;
        this.hintText = hintText;
        this.listView = listView;
        this.headerLayout = headerLayout;
        this.nameText = nameText;
        this.priceText = priceText;
        this.panelLayout = panelLayout;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.subtitleText = subtitleText;
        this.summaryText = summaryText;
        this.titleText = titleText;
    }

    /**
     * Returns the view inflate created, which is also the contentScroll field.
     */
    public ScrollView getRoot() {
        return rootScrollView;
    }

    public static ScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                        boolean attachToParent) {
        // attachToRoot is false so the inflater returns the new root rather than parent; with it
        // true, bind would receive parent instead.
        View root = inflater.inflate(Layouts.screen, parent, false);
        if (attachToParent) {
            // Adding happens only in this branch, so a null parent works when attachToParent is
            // false but fails when it is true.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the ScrollView root of Layouts.screen; any other root class fails with
     * ClassCastException at the contentScroll cast once the earlier lookups succeed.
     */
    public static ScreenBinding bind(View rootView) {
        // id always holds the id currently being looked up, so when a lookup returns null the code
        // after the nesting can name that exact view.
        int id;
        id = Ids.headerLayout;
        // Lookups run in this fixed order and stop at the first null: if headerLayout and
        // titleText were both missing, the exception would name only headerLayout.
        ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (headerLayout != null) {
            id = Ids.titleText;
            // A view that exists but has another class throws ClassCastException here, not the
            // missing-view exception.
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = Ids.subtitleText;
                TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (subtitleText != null) {
                    id = Ids.listView;
                    RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                    if (listView != null) {
                        id = Ids.footerLayout;
                        ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                        if (footerLayout != null) {
                            id = Ids.footer;
                            // The footer is fetched as a plain View and handed to
                            // FooterBinding.bind, whose own exceptions propagate uncaught.
                            View footerViewLayout = ViewBindings.findChildViewById(rootView, id);
                            if (footerViewLayout != null) {
                                FooterBinding footerBinding = FooterBinding.bind(footerViewLayout);
                                // The root itself is cast instead of being looked up by id, so
                                // this step needs no null check.
                                ScrollView contentScroll = (ScrollView) rootView;
                                id = Ids.iconImage;
                                ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                if (iconImage != null) {
                                    id = Ids.ageText;
                                    TextView ageText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (ageText != null) {
                                        id = Ids.nameText;
                                        TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (nameText != null) {
                                            id = Ids.panelLayout;
                                            TextView panelLayout = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (panelLayout != null) {
                                                id = Ids.statusText;
                                                TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (statusText != null) {
                                                    id = Ids.detailLayout;
                                                    ConstraintLayout detailLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (detailLayout != null) {
                                                        id = Ids.priceText;
                                                        TextView priceText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (priceText != null) {
                                                            id = Ids.progressBar;
                                                            TextView progressBar = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (progressBar != null) {
                                                                id = Ids.buttonLayout;
                                                                TextView buttonLayout = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (buttonLayout != null) {
                                                                    id = Ids.hintText;
                                                                    ProgressBar hintText = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                                                    if (hintText != null) {
                                                                        id = Ids.summaryText;
                                                                        ConstraintLayout summaryText = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                        if (summaryText != null) {
                                                                            id = Ids.actionLayout;
                                                                            TextView actionLayout = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (actionLayout != null) {
                                                                                id = Ids.footerText;
                                                                                TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (footerText != null) {
                                                                                    id = Ids.bottomLayout;
                                                                                    ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (bottomLayout != null) {
                                                                                        // Reached only when every lookup above returned
                                                                                        // non-null; rootView fills both the root and the
                                                                                        // contentScroll parameter.
                                                                                        return new ScreenBinding((ScrollView) rootView, actionLayout,
                                                                                                ageText, bottomLayout, buttonLayout, contentScroll, detailLayout,
                                                                                                footerText, footerLayout, footerBinding, iconImage, hintText,
                                                                                                listView, headerLayout, nameText, priceText, panelLayout,
                                                                                                progressBar, statusText, subtitleText, summaryText, titleText);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed check, with id still set to the last id tried; getResourceName
        // turns it into a readable name and throws Resources.NotFoundException if the id is
        // unknown.
        String missingId = rootView.getResources().getResourceName(id);
        // Callers get this exception rather than a partly filled binding, and no field is ever
        // null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
