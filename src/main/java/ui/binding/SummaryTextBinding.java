/*
 * Binds a ConstraintLayout-rooted layout with three required TextViews. inflate creates the layout
 * and optionally adds it to a parent, and bind resolves the children in the order primary,
 * secondary, footer.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.res.LayoutIds;
import ui.ViewIds;
import binding.ViewBindings;

public final class SummaryTextBinding {

    public final TextView footerText;

    public final TextView primaryText;

    private final ConstraintLayout rootView;

    public final TextView secondaryText;

    private SummaryTextBinding(ConstraintLayout constraintLayout, TextView textView, TextView textView2, TextView textView3) {
        this.rootView = constraintLayout;
        this.primaryText = textView;
        this.secondaryText = textView2;
        this.footerText = textView3;
    }

    public static SummaryTextBinding bind(View view) {
        // The id variable is updated before each lookup, so the thrown NullPointerException names
        // the first missing view. With primaryText present but secondaryText absent, the message
        // carries the secondaryText resource name.
        int id = ViewIds.primaryText;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            id = ViewIds.secondaryText;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView2 != null) {
                id = ViewIds.footerText;
                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                if (textView3 != null) {
                    // The root is cast only after all three children are found, so a root that is
                    // not a ConstraintLayout throws ClassCastException at this point.
                    return new SummaryTextBinding((ConstraintLayout) view, textView, textView2, textView3);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static SummaryTextBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is false here, and addView runs only when attachToParent is true, which
        // requires a non-null parent.
        View inflate = layoutInflater.inflate(LayoutIds.summaryText, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
