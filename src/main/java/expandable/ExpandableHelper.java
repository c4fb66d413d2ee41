/*
 * Keeps an expanded flag and an integer component id hint for a widget view, and writes them to a
 * Bundle and reads them back under the keys "expanded" and "expandedComponentIdHint". When a
 * restored state is expanded, the helper tells an enclosing CoordinatorLayout that this view
 * changed, so its dependent views can react.
 */
package expandable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandableHelper {
    private final View view;
    private boolean expanded = false;
    private int expandedComponentIdHint = 0;

    public ExpandableHelper(ExpandableWidget expandable) {
        // The ExpandableWidget passed in must itself be a View, otherwise this cast throws
        // ClassCastException.
        this.view = (View) expandable;
    }

    // Notifies the enclosing CoordinatorLayout about this view.
    private void notifyParentLayout() {
        ViewParent viewParent = this.view.getParent();
        // A parent of any other type gets no notification, so outside a CoordinatorLayout
        // restoring only updates the fields.
        if (viewParent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) viewParent).dispatchDependentViewsChanged(this.view);
        }
    }

    public int getExpandedComponentIdHint() {
        return this.expandedComponentIdHint;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void restoreState(Bundle bundle) {
        // Missing keys fall back to false and 0, and a null bundle throws NullPointerException.
        this.expanded = bundle.getBoolean("expanded", false);
        this.expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);
        if (this.expanded) {
            notifyParentLayout();
        }
    }

    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", this.expanded);
        bundle.putInt("expandedComponentIdHint", this.expandedComponentIdHint);
        return bundle;
    }

    public void setExpandedComponentIdHint(int id) {
        this.expandedComponentIdHint = id;
    }
}
