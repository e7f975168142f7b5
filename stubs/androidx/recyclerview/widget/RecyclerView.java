/** Stand-in for androidx RecyclerView: a vertical LinearLayout that creates, binds and shows one row per item. */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {
    public static final int NO_POSITION = -1;

    private Adapter adapter;
    private LayoutManager layout;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null && this.adapter.view == this) this.adapter.view = null;
        this.adapter = adapter;
        if (adapter != null) adapter.view = this;
        fill();
    }

    // Rebuilds every row; a grid puts span cells of equal weight in each row.
    @SuppressWarnings("unchecked")
    private void fill() {
        removeAllViews();
        if (adapter == null) return;
        int span = layout instanceof GridLayoutManager ? ((GridLayoutManager) layout).span : 1;
        LinearLayout row = null;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each item gets a fresh holder with view type 0, whereas the library recycles holders
            // and asks the adapter's getItemViewType.
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
            View item = holder.itemView;
            if (span <= 1) {
                addView(item);
                continue;
            }
            if (i % span == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(span);
                addView(row);
            }
            ViewGroup.LayoutParams p = item.getLayoutParams();
            LayoutParams cell = p instanceof MarginLayoutParams
                    ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            cell.width = 0;
            cell.weight = 1;
            row.addView(item, cell);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView view;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            // All rows are rebuilt at once here, whereas the library only schedules a new layout.
            if (view != null) view.fill();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        // Position of the item this holder was last bound to, NO_POSITION before any bind.
        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
    }
}
