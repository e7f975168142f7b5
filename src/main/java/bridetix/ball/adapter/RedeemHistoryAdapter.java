/*
 * Shows redeem history records in a RecyclerView, with one row per record in the list given to the
 * constructor. onCreateViewHolder delegates to createHolder, and onBindViewHolder delegates to
 * bindHolder. The holder caches the five text views of item_redeem_history, so binding only sets
 * text and colour on views already found.
 */
package bridetix.ball.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bridetix.ball.R;
import bridetix.ball.model.RedeemHistory;
import bridetix.ball.tools.DateUtils;

import java.util.ArrayList;

/**
 * Extends the raw RecyclerView.Adapter, so the overridden callbacks use the base ViewHolder type
 * and binding has to cast to RedeemHistoryHolder.
 */
public class RedeemHistoryAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The list is held by reference rather than copied, so the row count and every bound row read
     * whatever the caller's list holds at that moment.
     */
    private ArrayList<RedeemHistory> redeemHistories;

    public RedeemHistoryAdapter(Context context, ArrayList<RedeemHistory> redeemHistories) {
        this.context = context;
        this.redeemHistories = redeemHistories;
    }

    public class RedeemHistoryHolder extends RecyclerView.ViewHolder {

        TextView productNameView, priceView, dateView, statusView, mobileView;

        public RedeemHistoryHolder(View v) {
            super(v);

            productNameView = v.findViewById(R.id.tvProductName);
            priceView = v.findViewById(R.id.tvPrice);
            dateView = v.findViewById(R.id.tvDate);
            statusView = v.findViewById(R.id.tvStatus);
            mobileView = v.findViewById(R.id.tvMobile);

        }
    }

    @Override
    public int getItemCount() {
        return redeemHistories.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns holders built by
        // createHolder.
        bindHolder((RedeemHistoryHolder) holder, position);
    }

    public void bindHolder(RedeemHistoryHolder holder, int position) {

        holder.productNameView.setText(redeemHistories.get(position).getProduct_name());
        // The record's date is passed as whole seconds and formatted as a two-digit day, a short
        // month name and a four-digit year.
        holder.dateView.setText(DateUtils.formatTimestamp(redeemHistories.get(position).getDates().getSeconds(),"dd MMM yyyy"));
        holder.mobileView.setText(redeemHistories.get(position).getMobile());
        // The price is wrapped in brackets with a unit, so a price of 500 shows as "( 500 Coin )".
        holder.priceView.setText("( " + String.valueOf(redeemHistories.get(position).getProduct_price()) + " Coin )");

        // The status value picks both the label and its text colour, and 0, 1 and 2 each have
        // their own pair; any other value leaves statusView as it was.
        if (redeemHistories.get(position).getStatus() == 0){
            holder.statusView.setTextColor(Color.parseColor("#ffb03a"));
            holder.statusView.setText("Verifikasi");
        }

        else if (redeemHistories.get(position).getStatus() == 1){
            holder.statusView.setTextColor(Color.parseColor("#1b9600"));
            holder.statusView.setText("Sukses");
        }

        else if (redeemHistories.get(position).getStatus() == 2){
            holder.statusView.setTextColor(Color.parseColor("#cc0000"));
            holder.statusView.setText("Gagal");
        }

    }

    public RedeemHistoryHolder createHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false: the parent only supplies layout parameters, because RecyclerView
        // adds the row to itself later.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_redeem_history, parent, false);
        return new RedeemHistoryHolder(view);

    }
}
