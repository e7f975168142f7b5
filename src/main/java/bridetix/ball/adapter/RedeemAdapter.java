/*
 * Lists redeemable products as RecyclerView rows and lets the user pick one when their coin
 * balance covers its price. The balance is the value given to the constructor. onBindViewHolder
 * uses it to colour each redeem button, and checks it again at tap time to choose between calling
 * the RedeemProductListener and showing a not-enough-coin toast. The listener is set through
 * setListener.
 */
package bridetix.ball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import bridetix.ball.R;
import bridetix.ball.listener.RedeemProductListener;
import bridetix.ball.model.RedeemProduct;
import bridetix.ball.tools.GlideApp;

import java.util.ArrayList;

public class RedeemAdapter extends RecyclerView.Adapter<RedeemAdapter.RedeemViewHolder> {
    private Context context;
    private ArrayList<RedeemProduct> products;
    private RedeemProductListener listener;
    private long userCoin;

    public RedeemAdapter(Context context, ArrayList<RedeemProduct> products, long coins) {
        this.context = context;
        this.products = products;
        this.userCoin = coins;
    }

    @Override
    public RedeemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_redeem, parent, false);
        return new RedeemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(RedeemViewHolder holder, int position) {
        holder.productName.setText(products.get(position).getName());
        holder.descText.setText(products.get(position).getDesc());
        holder.priceText.setText(String.valueOf(products.get(position).getPrice()));
        // The product picture is loaded by GlideApp from the product's picture URL, with no
        // placeholder.
        GlideApp.with(context)
                .load(products.get(position).getPicUrl())
                .into(holder.productImage);

        // A balance equal to the price counts as enough. For example, balance 500 against price
        // 500 gives the green button, while price 501 gives dark grey.
        if (userCoin >= products.get(position).getPrice()) {
            holder.redeemButton.setBackgroundResource(R.drawable.button_green);
        }
        else {
            holder.redeemButton.setBackgroundResource(R.drawable.button_grey_dark);
        }

        // Each bind sets a new click listener, replacing the one left from the row's previous
        // product. The check repeats the comparison above, so the toast and the button colour
        // always agree.
        holder.redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userCoin >= products.get(position).getPrice())
                    listener.onProductSelected(products.get(position));
                else
                    Toast.makeText(context, context.getString(R.string.not_enough_coin), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setListener(RedeemProductListener listener) {
        this.listener = listener;
    }

    public class RedeemViewHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        TextView productName, priceText, descText;
        LinearLayout redeemButton;

        public RedeemViewHolder(View view) {
            super(view);

            productImage = view.findViewById(R.id.ivRedeem);
            productName = view.findViewById(R.id.tvDate);
            priceText = view.findViewById(R.id.tvPrice);
            descText = view.findViewById(R.id.tvDesc);
            redeemButton = view.findViewById(R.id.btnRedeem);
        }
    }
}
