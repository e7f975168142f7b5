/*
 * Shows coin history entries as RecyclerView rows, each with a date, a label for the entry type
 * and a signed net amount. onBindViewHolder reads the ContentValues passed in as a map from the
 * entry's type to its display text. The list is kept by reference, so the caller's later changes
 * appear once the adapter is notified.
 */
package bridetix.ball.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bridetix.ball.R;
import bridetix.ball.model.CoinHistory;
import bridetix.ball.tools.DateUtils;

import java.util.ArrayList;

public class CoinHistoryAdapter extends RecyclerView.Adapter<CoinHistoryAdapter.CoinHistoryViewHolder> {
    private Context context;
    private ArrayList<CoinHistory> items;
    private ContentValues typeNames;

    public CoinHistoryAdapter(Context context, ArrayList<CoinHistory> items, ContentValues typeNames) {
        this.context = context;
        this.items = items;
        this.typeNames = typeNames;
    }

    @Override
    public CoinHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_coin_history, parent, false);
        return new CoinHistoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CoinHistoryViewHolder holder, int position) {
        // Formats the seconds part of the entry's date as day, short month name and year.
        holder.dateText.setText(DateUtils.formatTimestamp(items.get(position).getDates().getSeconds(), "dd MMM yyyy"));
        holder.descText.setText(typeNames.getAsString(items.get(position).getType()));

        // The net change is in minus out. For example, in 30 and out 100 gives -70 in red, while
        // in 100 and out 0 gives "+100" in green. Zero does not count as positive, so it shows as
        // "0" in red with no sign.
        long amount = items.get(position).getIn() - items.get(position).getOut();
        if (amount > 0) {
            holder.amountText.setTextColor(Color.parseColor("#007717"));
            holder.amountText.setText("+" + String.valueOf(amount));
        }
        else {
            holder.amountText.setTextColor(Color.parseColor("#c40000"));
            holder.amountText.setText(String.valueOf(amount));
        }
    }

    public class CoinHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView descText;
        TextView amountText;

        public CoinHistoryViewHolder(View view) {
            super(view);

            dateText = view.findViewById(R.id.tvDate);
            descText = view.findViewById(R.id.tvDesc);
            amountText = view.findViewById(R.id.tvAmount);
        }
    }
}
