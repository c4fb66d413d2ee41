/*
 * Inflates the mileage layout and looks up each view once by id, so callers read the public fields
 * instead of calling findViewById again; the layout's root must be a FrameLayout. Call inflate,
 * then use getRoot and the fields.
 */
package layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaravik.sensor.mileage.MileageGaugeView;

/**
 * Typed references to the views of the mileage overview layout (res/layout/mileage_layout.xml), as
 * view binding gives them to MileageFragment.
 */
public final class MileageLayoutBinding {

    /**
     * Kept private and handed out through getRoot, typed as the layout's FrameLayout root.
     */
    private final FrameLayout root;
    public final LinearLayout mileageLayout;
    public final TextView inactiveMessageView;
    public final TextView policyNumberView;
    public final MileageGaugeView mileageGaugeView;
    public final TextView declaredMileageView;
    public final TextView actualMileageView;
    public final TextView projectedMileageView;
    public final LinearLayout statusBackground;
    public final ImageView statusIconView;
    public final TextView statusTitleView;
    public final TextView statusMessageView;
    public final Button quoteButton;

    /**
     * Every lookup runs once, here; a view missing from the layout leaves its field null, as
     * findViewById returns null for an unknown id.
     */
    private MileageLayoutBinding(FrameLayout root) {
        this.root = root;
        mileageLayout = root.findViewById(R.id.mileageLayout);
        inactiveMessageView = root.findViewById(R.id.inactiveMessageView);
        policyNumberView = root.findViewById(R.id.policyNumberView);
        mileageGaugeView = root.findViewById(R.id.mileageGaugeView);
        declaredMileageView = root.findViewById(R.id.declaredMileageView);
        actualMileageView = root.findViewById(R.id.actualMileageView);
        projectedMileageView = root.findViewById(R.id.projectedMileageView);
        statusBackground = root.findViewById(R.id.statusBackground);
        statusIconView = root.findViewById(R.id.statusIconView);
        statusTitleView = root.findViewById(R.id.statusTitleView);
        statusMessageView = root.findViewById(R.id.statusMessageView);
        quoteButton = root.findViewById(R.id.quoteButton);
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static MileageLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Giving the parent while not attaching lets the inflater build the root's layout params
        // from the parent; attaching is then done by hand below.
        View root = inflater.inflate(R.layout.mileage_layout, parent, false);
        // With attachToParent true, parent must not be null, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast throws ClassCastException if the layout's root is not a FrameLayout.
        return new MileageLayoutBinding((FrameLayout) root);
    }
}
