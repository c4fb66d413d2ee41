/*
 * Binds a scrollable detail layout to typed view fields, so callers reach its children without
 * repeated lookups. inflate builds the view from StringIds.secondId, optionally adds it to parent,
 * and then passes it to bind. bind resolves thirty-three children by NavActionIds id, casts the
 * root to ScrollView and passes everything to the private constructor. All fields are final and
 * set once, so a binding reflects the views present at bind time. Any missing child stops binding
 * with a NullPointerException from missingView, so a layout change that drops or renames an id
 * fails at bind rather than later.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.quaravik.sensor.baseui.view.CustomButton;
import com.quaravik.sensor.mileage.helpers.MileageEditText;

import app.mileage.NavActionIds;
import app.mileage.StringIds;
import binding.ViewBindings;

/**
 * Holds one reference per bound view and no other state, and does no work after construction.
 */
public final class DetailScrollBinding {

    /**
     * Root ScrollView returned by getRoot. It is the same object as scrollView, because bind
     * passes root for both.
     */
    private final ScrollView scrollRoot;

    public final CustomButton actionButton;
    public final CheckBox checkBox;
    public final ImageView badgeIcon;
    public final ConstraintLayout rowOne;
    /**
     * Looked up under NavActionIds.headerRow, not a rowTwo id, so it follows whichever view that
     * id marks.
     */
    public final ConstraintLayout rowTwo;
    public final ConstraintLayout rowThree;
    public final ConstraintLayout rowFour;
    public final ConstraintLayout rowFive;
    public final TextView codeView;
    /**
     * Filled from NavActionIds.headlineView, the same id that FormLayoutBinding uses for its
     * titleView.
     */
    public final TextView summaryView;
    public final TextView extraView1;
    public final TextView extraView2;
    public final TextView extraView3;
    public final TextView extraView4;
    public final TextView extraView5;
    public final TextView extraView6;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView labelView;
    public final TextView valueView;
    public final TextView unitView;
    public final TextView totalView;
    public final TextView noteView;
    public final TextView extraView7;
    public final TextInputLayout inputLayout;
    public final ConstraintLayout inputContainer;
    public final TextView dateView;
    public final ConstraintLayout footerLayout;
    public final TextView hintView;
    /**
     * Same object as scrollRoot: both fields expose the root, and neither refers to a separate
     * nested ScrollView.
     */
    public final ScrollView scrollView;
    public final ImageView clearIcon;
    /**
     * bind casts to MileageEditText, so the layout must declare that class under this id.
     */
    public final MileageEditText mileageInput;
    public final TextView timeView;
    public final TextView statusView;

/**
 * Only bind calls this. The parameters run in a different order from the field declarations, so a
 * new view must be added at the matching position both here and in the call in bind. Otherwise,
 * views of the same type could land silently in the wrong field.
 */
private DetailScrollBinding(
        ScrollView scrollRoot,
        TextView titleView,
        CustomButton actionButton,
        TextView labelView,
        TextView valueView,
        ImageView iconView,
        TextView hintView,
        ImageView clearIcon,
        MileageEditText mileageInput,
        TextView unitView,
        TextView totalView,
        TextView noteView,
        ConstraintLayout rowOne,
        ConstraintLayout rowTwo,
        ConstraintLayout rowThree,
        ConstraintLayout rowFour,
        ConstraintLayout rowFive,
        ScrollView scrollView,
        ConstraintLayout footerLayout,
        TextInputLayout inputLayout,
        ConstraintLayout inputContainer,
        TextView summaryView,
        TextView dateView,
        TextView timeView,
        TextView statusView,
        TextView codeView,
        CheckBox checkBox,
        TextView extraView1,
        TextView extraView2,
        TextView extraView3,
        TextView extraView4,
        TextView extraView5,
        TextView extraView6,
        ImageView badgeIcon,
        TextView extraView7) {

    // Receives the same root as scrollView; with bind as the only caller, the two are never
    // different.
    this.scrollRoot = scrollRoot;
    this.titleView = titleView;
    this.actionButton = actionButton;
    this.labelView = labelView;
    this.valueView = valueView;
    this.iconView = iconView;
    this.hintView = hintView;
    this.clearIcon = clearIcon;
    this.mileageInput = mileageInput;
    this.unitView = unitView;
    this.totalView = totalView;
    this.noteView = noteView;
    this.rowOne = rowOne;
    this.rowTwo = rowTwo;
    this.rowThree = rowThree;
    this.rowFour = rowFour;
    this.rowFive = rowFive;
    this.scrollView = scrollView;
    this.footerLayout = footerLayout;
    this.inputLayout = inputLayout;
    this.inputContainer = inputContainer;
    this.summaryView = summaryView;
    this.dateView = dateView;
    this.timeView = timeView;
    this.statusView = statusView;
    this.codeView = codeView;
    this.checkBox = checkBox;
    this.extraView1 = extraView1;
    this.extraView2 = extraView2;
    this.extraView3 = extraView3;
    this.extraView4 = extraView4;
    this.extraView5 = extraView5;
    this.extraView6 = extraView6;
    this.badgeIcon = badgeIcon;
    this.extraView7 = extraView7;
}

    /**
     * Fetches each child through ViewBindings.findChildViewById by id and throws on the first null. The
     * NullPointerException names the missing resource. root must itself be a ScrollView.
     */
    public static DetailScrollBinding bind(View root) {

        // id is reused for every lookup, so each missingView call reports the id that just failed.
        // The order only decides which error appears: lookups stop at the first null, so later
        // missing views go unreported.
        int id = NavActionIds.titleView;
        TextView titleView = (TextView) ViewBindings.findChildViewById(root, id);

        // A null here aborts the whole bind, so no binding is ever returned with a null field.
        if (titleView == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.actionButton;
        CustomButton actionButton = (CustomButton) ViewBindings.findChildViewById(root, id);

        if (actionButton == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.labelView;
        TextView labelView = (TextView) ViewBindings.findChildViewById(root, id);

        if (labelView == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.valueView;
        TextView valueView = (TextView) ViewBindings.findChildViewById(root, id);

        if (valueView == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.iconView;
        ImageView iconView = (ImageView) ViewBindings.findChildViewById(root, id);

        if (iconView == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.hintView;
        TextView hintView = (TextView) ViewBindings.findChildViewById(root, id);

        if (hintView == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.clearIcon;
        ImageView clearIcon = (ImageView) ViewBindings.findChildViewById(root, id);

        if (clearIcon == null) {
            throw missingView(root, id);
        }

        // If a view of another class sits under this id, a ClassCastException is thrown here
        // instead of the missingView error.
        id = NavActionIds.mileageInput;
        MileageEditText mileageInput = (MileageEditText) ViewBindings.findChildViewById(root, id);

        if (mileageInput == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.unitView;
        TextView unitView = (TextView) ViewBindings.findChildViewById(root, id);

        if (unitView == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.totalView;
        TextView totalView = (TextView) ViewBindings.findChildViewById(root, id);

        if (totalView == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.noteView;
        TextView noteView = (TextView) ViewBindings.findChildViewById(root, id);

        if (noteView == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.rowOne;
        ConstraintLayout rowOne = (ConstraintLayout) ViewBindings.findChildViewById(root, id);

        if (rowOne == null) {
            throw missingView(root, id);
        }

        // rowTwo comes from the headerRow id, the same id that FormLayoutBinding binds as
        // headerLayout.
        id = NavActionIds.headerRow;
        ConstraintLayout rowTwo = (ConstraintLayout) ViewBindings.findChildViewById(root, id);

        if (rowTwo == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.rowThree;
        ConstraintLayout rowThree = (ConstraintLayout) ViewBindings.findChildViewById(root, id);

        if (rowThree == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.rowFour;
        ConstraintLayout rowFour = (ConstraintLayout) ViewBindings.findChildViewById(root, id);

        if (rowFour == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.rowFive;
        ConstraintLayout rowFive = (ConstraintLayout) ViewBindings.findChildViewById(root, id);

        if (rowFive == null) {
            throw missingView(root, id);
        }

        // The cast comes after sixteen lookups. A root that is not a ScrollView fails with
        // ClassCastException only when all of those children were found; otherwise a
        // NullPointerException comes first.
        ScrollView scrollView = (ScrollView) root;

        id = NavActionIds.footerLayout;
        ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(root, id);

        if (footerLayout == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.inputLayout;
        TextInputLayout inputLayout = (TextInputLayout) ViewBindings.findChildViewById(root, id);

        if (inputLayout == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.inputContainer;
        ConstraintLayout inputContainer = (ConstraintLayout) ViewBindings.findChildViewById(root, id);

        if (inputContainer == null) {
            throw missingView(root, id);
        }

        // summaryView uses headlineView, which FormLayoutBinding also uses for its titleView.
        id = NavActionIds.headlineView;
        TextView summaryView = (TextView) ViewBindings.findChildViewById(root, id);

        if (summaryView == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.dateView;
        TextView dateView = (TextView) ViewBindings.findChildViewById(root, id);

        if (dateView == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.timeView;
        TextView timeView = (TextView) ViewBindings.findChildViewById(root, id);

        if (timeView == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.statusView;
        TextView statusView = (TextView) ViewBindings.findChildViewById(root, id);

        if (statusView == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.codeView;
        TextView codeView = (TextView) ViewBindings.findChildViewById(root, id);

        if (codeView == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.checkBox;
        CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(root, id);

        if (checkBox == null) {
            throw missingView(root, id);
        }

        // extraView1 through extraView6 are fetched one after another under ids of the same names;
        // what they show is set by the layout, not here.
        id = NavActionIds.extraView1;
        TextView extraView1 = (TextView) ViewBindings.findChildViewById(root, id);

        if (extraView1 == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.extraView2;
        TextView extraView2 = (TextView) ViewBindings.findChildViewById(root, id);

        if (extraView2 == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.extraView3;
        TextView extraView3 = (TextView) ViewBindings.findChildViewById(root, id);

        if (extraView3 == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.extraView4;
        TextView extraView4 = (TextView) ViewBindings.findChildViewById(root, id);

        if (extraView4 == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.extraView5;
        TextView extraView5 = (TextView) ViewBindings.findChildViewById(root, id);

        if (extraView5 == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.extraView6;
        TextView extraView6 = (TextView) ViewBindings.findChildViewById(root, id);

        if (extraView6 == null) {
            throw missingView(root, id);
        }

        id = NavActionIds.badgeIcon;
        ImageView badgeIcon = (ImageView) ViewBindings.findChildViewById(root, id);

        if (badgeIcon == null) {
            throw missingView(root, id);
        }

        // This is the last lookup. The binding is built only after all thirty-three lookups
        // succeed, so a partly bound object never exists.
        id = NavActionIds.extraView7;
        TextView extraView7 = (TextView) ViewBindings.findChildViewById(root, id);

        if (extraView7 == null) {
            throw missingView(root, id);
        }

        // scrollView is passed twice, first as scrollRoot and again for the public scrollView
        // field. The argument order must follow the constructor's parameter list exactly.
        return new DetailScrollBinding(
                scrollView,
                titleView,
                actionButton,
                labelView,
                valueView,
                iconView,
                hintView,
                clearIcon,
                mileageInput,
                unitView,
                totalView,
                noteView,
                rowOne,
                rowTwo,
                rowThree,
                rowFour,
                rowFive,
                scrollView,
                footerLayout,
                inputLayout,
                inputContainer,
                summaryView,
                dateView,
                timeView,
                statusView,
                codeView,
                checkBox,
                extraView1,
                extraView2,
                extraView3,
                extraView4,
                extraView5,
                extraView6,
                badgeIcon,
                extraView7);
    }

    // Builds the error for a required child view that is absent from the layout
    private static NullPointerException missingView(View root, int id) {
        // Turns the id into its full resource name for the message. getResourceName throws
        // Resources.NotFoundException if the id is not in the app's resources, and that exception
        // would replace this one.
        String resourceName = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Creates the layout and its binding in one step. The returned binding's getRoot is the
     * inflated view, whether or not it was attached.
     */
    public static DetailScrollBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {

        // attachToRoot is false, so the inflated view itself is returned and can be bound. parent
        // is still passed so that layout params are generated for its type. parent may be null
        // only when attachToParent is false, because addView is called on it.
        View view = inflater.inflate(StringIds.secondId, parent, false);

        if (attachToParent) {
            // The view is added before bind runs, so if bind throws, the view stays attached to
            // parent.
            parent.addView(view);
        }

        return bind(view);
    }

    /**
     * Returns the ScrollView that inflate created or that bind received.
     */
    public ScrollView getRoot() {
        return scrollRoot;
    }
}
