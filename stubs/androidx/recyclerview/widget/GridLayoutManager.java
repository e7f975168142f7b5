/** Stand-in for androidx GridLayoutManager: tells RecyclerView to show span columns. */
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    final int span;

    public GridLayoutManager(Context context, int span) {
        super(context);
        this.span = span;
    }
}
