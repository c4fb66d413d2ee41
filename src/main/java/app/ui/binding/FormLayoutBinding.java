/*
 * Binds a form layout to typed fields. inflate builds it from StringIds.thirdId and optionally
 * adds it to parent. bind then resolves seven children by NavActionIds id and casts the root to
 * ConstraintLayout. The first missing child stops binding with a NullPointerException that names
 * that resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaravik.sensor.baseui.view.CustomButton;

import app.mileage.NavActionIds;
import app.mileage.StringIds;
import binding.ViewBindings;

public final class FormLayoutBinding {

    public final CustomButton submitButton;
    /**
     * Root returned by getRoot; contentLayout holds this same object.
     */
    private final ConstraintLayout root;
    public final ConstraintLayout headerLayout;
    /**
     * Not looked up by id: bind passes the root here, so contentLayout == getRoot().
     */
    public final ConstraintLayout contentLayout;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView descriptionView;
    public final LinearLayout buttonRow;

    /**
     * Only bind calls this. Several parameters share a type, so the argument order in bind must
     * match these parameters exactly.
     */
    private FormLayoutBinding(
            ConstraintLayout root,
            CustomButton submitButton,
            ConstraintLayout headerLayout,
            ConstraintLayout contentLayout,
            TextView titleView,
            TextView subtitleView,
            TextView descriptionView,
            LinearLayout buttonRow,
            ImageView iconView) {

        this.root = root;
        this.submitButton = submitButton;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.descriptionView = descriptionView;
        this.buttonRow = buttonRow;
        this.iconView = iconView;
    }

    public static FormLayoutBinding bind(View root) {

        int id = NavActionIds.submitButton;
        CustomButton submitButton = (CustomButton) ViewBindings.findChildViewById(root, id);

        if (submitButton == null) {
            throw missingView(root, id);
        }

        // Uses the headerRow id, which DetailScrollBinding binds as rowTwo.
        id = NavActionIds.headerRow;
        ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);

        if (headerLayout == null) {
            throw missingView(root, id);
        }

        // The cast comes after two lookups, so a root that is not a ConstraintLayout raises
        // ClassCastException here only if submitButton and headerLayout were both found.
        ConstraintLayout container = (ConstraintLayout) root;

        // titleView comes from the headlineView id, not from a title id.
        id = NavActionIds.headlineView;
        TextView titleView = (TextView) ViewBindings.findChildViewById(root, id);

        if (titleView == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.subtitleView;
        TextView subtitleView = (TextView) ViewBindings.findChildViewById(root, id);

        if (subtitleView == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.descriptionView;
        TextView descriptionView = (TextView) ViewBindings.findChildViewById(root, id);

        if (descriptionView == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.buttonRow;
        LinearLayout buttonRow = (LinearLayout) ViewBindings.findChildViewById(root, id);

        if (buttonRow == null) {
            throw missingView(root, id);
        }

        // The icon is read from the formIcon id, not from the iconView id that DetailScrollBinding
        // uses.
        id = NavActionIds.formIcon;
        ImageView iconView = (ImageView) ViewBindings.findChildViewById(root, id);

        if (iconView == null) {
            throw missingView(root, id);
        }

        // container fills both root and contentLayout.
        return new FormLayoutBinding(
                container,
                submitButton,
                headerLayout,
                container,
                titleView,
                subtitleView,
                descriptionView,
                buttonRow,
                iconView);
    }

    // Builds the error for a required child view that is absent from the layout
    private static NullPointerException missingView(View root, int id) {
        // getResourceName throws Resources.NotFoundException for an id the resources do not know,
        // and that exception would surface instead of the NullPointerException.
        String resourceName = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static FormLayoutBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {

        // Inflated without attaching, so bind gets the new view. parent must be non-null when
        // attachToParent is true, because addView is then called on it, and bind runs after
        // attaching.
        View view = inflater.inflate(StringIds.thirdId, parent, false);

        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
