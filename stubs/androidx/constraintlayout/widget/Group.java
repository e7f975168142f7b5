/** Stand-in for ConstraintLayout's Group: an empty view that gives its visibility to the views in constraint_referenced_ids. */
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Group extends View {
    private int[] ids;

    public Group(Context context) {
        super(context);
    }

    public Group(Context context, AttributeSet attrs) {
        super(context, attrs);
        String names = attrs == null ? null
                : attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "constraint_referenced_ids");
        if (names == null) return;
        String[] n = names.split(",");
        ids = new int[n.length];
        for (int i = 0; i < n.length; i++) {
            ids[i] = getResources().getIdentifier(n[i].trim(), "id", context.getPackageName());
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        apply();
    }

    // Applies the visibility set in XML once the referenced siblings exist.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        apply();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(0, 0);
    }

    /**
     * Only visibility is copied here, whereas the library's Group also raises each referenced view
     * by its own elevation when that elevation is above zero.
     */
    private void apply() {
        if (ids == null || !(getParent() instanceof View)) return;
        for (int id : ids) {
            View v = ((View) getParent()).findViewById(id);
            if (v != null) v.setVisibility(getVisibility());
        }
    }
}
