/*
 * Wraps a layout whose root is a LinearLayout holding one FragmentContainerView and gives typed
 * access to both. inflate creates the layout, optionally adds it to a parent, and hands it to
 * bind, which looks up the container and throws when it is absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;

import app.ui.res.LayoutIds;
import ui.ViewIds;
import binding.ViewBindings;

public final class FragmentContainerBinding {

    public final FragmentContainerView fragmentContainer;

    private final LinearLayout rootView;

    private FragmentContainerBinding(LinearLayout linearLayout,
            FragmentContainerView fragmentContainerView) {
        this.rootView = linearLayout;
        this.fragmentContainer = fragmentContainerView;
    }

    public static FragmentContainerBinding bind(View view) {
        int id = ViewIds.fragmentContainer;
        FragmentContainerView fragmentContainerView = (FragmentContainerView) ViewBindings.findChildViewById(view, id);
        if (fragmentContainerView != null) {
            // The passed view itself is cast, so binding a view that is not a LinearLayout throws
            // ClassCastException.
            return new FragmentContainerBinding((LinearLayout) view, fragmentContainerView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static FragmentContainerBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentContainerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflates with attachToRoot set to false, so the parent only supplies layout params. When
        // attachToParent is true the parent must be non-null.
        View inflate = layoutInflater.inflate(LayoutIds.fragmentContainer, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
