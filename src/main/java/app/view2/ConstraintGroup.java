/*
 * Extends ConstraintHelper so that the helper's own visibility and elevation are pushed onto the
 * views it references inside a parent ConstraintLayout. init turns two layout attributes into
 * flags, onAttachedToWindow uses those flags to copy visibility and add elevation to each
 * referenced child, and overriding setVisibility and setElevation refreshes the layout features
 * whenever either changes.
 */
package app.view2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.R;

public abstract class ConstraintGroup extends ConstraintHelper {
    /**
     * Set in init when the attribute at styleable index 6 is present; enables copying visibility
     * to referenced views.
     */
    public boolean applyVisibility;
    /**
     * Set in init when index 22 is present; enables adding this helper's elevation to referenced
     * views' translationZ.
     */
    public boolean applyElevation;

    @Override
    public void applyLayoutFeaturesInConstraintSet(ConstraintLayout container) {
        applyLayoutFeatures(container);
    }

    @Override
    public void init(AttributeSet attrs) {
        super.init(attrs);
        if (attrs != null) {
            // With null attrs both flags stay false; the TypedArray is recycled once the loop
            // ends.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ConstraintLayout_Layout);
            int count = a.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = a.getIndex(i);
                if (attr == 6) {
                    this.applyVisibility = true;
                } else if (attr == 22) {
                    this.applyElevation = true;
                }
            }
            a.recycle();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.applyVisibility || this.applyElevation) {
            ViewParent parent = getParent();
            // Only a ConstraintLayout parent can resolve the referenced ids, so under any other
            // parent nothing is propagated.
            if (parent instanceof ConstraintLayout) {
                ConstraintLayout container = (ConstraintLayout) parent;
                int vis = getVisibility();
                float elev = getElevation();
                // Mirror this helper's visibility and elevation onto each referenced view.
                for (int i = 0; i < this.mCount; i++) {
                    int id = this.mIds[i];
                    View child = container.getViewById(id);
                    if (child != null) {
                        if (this.applyVisibility) {
                            child.setVisibility(vis);
                        }
                        // Elevation adds to the child's current translationZ, so a child at 4 with
                        // elevation 6 ends at 10; zero or negative elevation leaves it alone.
                        if (this.applyElevation && elev > 0.0f) {
                            child.setTranslationZ(child.getTranslationZ() + elev);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
        // Runs after super so the refresh sees the new value.
        applyLayoutFeatures();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        applyLayoutFeatures();
    }

    protected ConstraintGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
