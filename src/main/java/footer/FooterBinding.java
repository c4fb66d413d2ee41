package footer;

import android.view.View;

/**
 * Binding of the footer included in the screen layout; the screen binding only checks that the
 * footer is there.
 */
public final class FooterBinding {

    private final View rootView;

    private FooterBinding(View rootView) {
        this.rootView = rootView;
    }

    public View getRoot() {
        return rootView;
    }

    public static FooterBinding bind(View rootView) {
        return new FooterBinding(rootView);
    }
}
