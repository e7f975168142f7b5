/*
 * Binds a list of Bet records into RecyclerView rows for a list of open bets. onCreateViewHolder
 * inflates the layout id given to the constructor, BetViewHolder looks up the row views once, and
 * onBindViewHolder fills them from the bet at each position. Team logos are loaded from Firebase
 * Storage through GlideApp, and type 2 bets get a handicap icon beside one team. The bets list is
 * shared with the caller and read both when binding and when a row is clicked. The click listener
 * is optional and is attached later through setListener.
 */
package bridetix.ball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bridetix.ball.R;
import bridetix.ball.listener.BetClickListener;
import bridetix.ball.model.Bet;
import bridetix.ball.tools.DateUtils;
import bridetix.ball.tools.GlideApp;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;

public class BetAdapter extends RecyclerView.Adapter<BetAdapter.BetViewHolder> {
    private int layoutRes;
    private Context context;
    private BetClickListener listener;
    private FirebaseStorage storage;
    private ArrayList<Bet> bets;

    /**
     * Keeps the caller's list, not a copy, so later changes show up once the adapter is notified.
     * res is the row layout, so one adapter can serve lists with different row styles.
     */
    public BetAdapter(ArrayList<Bet> bets, Context context, FirebaseStorage storage, int res) {
        this.bets = bets;
        this.context = context;
        this.storage = storage;
        layoutRes = res;
    }

    @Override
    public BetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new BetViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return bets.size();
    }

    @Override
    public void onBindViewHolder(BetViewHolder holder, int position) {
        Bet bet = bets.get(position);

        holder.homeName.setText(bet.getHome_team_name());
        holder.awayName.setText(bet.getAway_team_name());

        String logoPath = "teams/thumb@92_" + bet.getHome_team_ID() + ".png";
        StorageReference logoRef = storage.getReference(logoPath);
        GlideApp.with(context)
                .load(logoRef)
                .placeholder(R.drawable.default_team)
                .into(holder.homeLogo);

        String logoPath2 = "teams/thumb@92_" + bet.getAway_team_ID() + ".png";
        StorageReference logoRef2 = storage.getReference(logoPath2);
        GlideApp.with(context)
                .load(logoRef2)
                .placeholder(R.drawable.default_team)
                .into(holder.awayLogo);

        // Both strings come from the same match timestamp: the date goes on the first line and the
        // 24-hour time on the second.
        String date = DateUtils.formatTimestamp(bet.getMatch_timestamp(), "dd-MM-yyyy");
        String time = DateUtils.formatTimestamp(bet.getMatch_timestamp(), "HH:mm");
        holder.time.setText(date + "\n" + time);

        holder.homeUname.setText(bet.getHome_uname());
        holder.awayUname.setText(bet.getAway_uname());
        holder.betCoin.setText(String.valueOf(bet.getBet_coin()));

        // Rows are recycled, so both handicap icons are hidden first; otherwise an icon left from
        // an earlier bet would stay on a row whose bet has none.
        holder.awayVoorIcon.setVisibility(View.GONE);
        holder.homeVoorIcon.setVisibility(View.GONE);

        // A username equal to "[not]", in any letter case, is shown as "( ? )" instead, replacing
        // the text set just above.
        if (bet.getAway_uname().equalsIgnoreCase("[not]"))
            holder.awayUname.setText("( ? )");

        if (bet.getHome_uname().equalsIgnoreCase("[not]"))
            holder.homeUname.setText("( ? )");

        // Type 2 bets carry a handicap. The code string becomes an index, then the index becomes a
        // drawable, e.g. "O75" gives index 1 and then R.drawable.v075. A code outside the four
        // cases leaves the index at -1, so the icon keeps the v025 default.
        if (bet.getType() == 2) {
            int voor_res = R.drawable.v025;
            int voor_type = -1;
            switch (bet.getVoor_type()) {
                case "O25":
                    voor_type = 0;
                    break;
                case "O75":
                    voor_type = 1;
                    break;
                case "O50":
                    voor_type = 2;
                    break;
                case "O100":
                    voor_type = 3;
                    break;
            }

            switch (voor_type) {
                case 0:
                    voor_res = R.drawable.v025;
                    break;
                case 1:
                    voor_res = R.drawable.v075;
                    break;
                case 2:
                    voor_res = R.drawable.v050;
                    break;
                case 3:
                    voor_res = R.drawable.v100;
                    break;
            }

            // The icon goes to the side named in voor_for, compared without regard to case. Any
            // other value leaves both icons hidden.
            if (bet.getVoor_for().equalsIgnoreCase("HOME")) {
                holder.homeVoorIcon.setVisibility(View.VISIBLE);
                holder.homeVoorIcon.setImageResource(voor_res);
            } else if (bet.getVoor_for().equalsIgnoreCase("AWAY")) {
                holder.awayVoorIcon.setVisibility(View.VISIBLE);
                holder.awayVoorIcon.setImageResource(voor_res);
            }
        }
    }

    /**
     * Optional; while no listener is set, row taps do nothing.
     */
    public void setListener(BetClickListener listener) {
        this.listener = listener;
    }


    public class BetViewHolder extends RecyclerView.ViewHolder {
        ImageView homeLogo;
        ImageView awayLogo;
        TextView homeName;
        TextView awayName;
        TextView time;
        TextView betCoin;
        TextView homeUname;
        TextView awayUname;
        ImageView homeVoorIcon, awayVoorIcon;

        public BetViewHolder(View itemView) {
            super(itemView);
            homeLogo = itemView.findViewById(R.id.ivHome);
            awayLogo = itemView.findViewById(R.id.ivAway);
            homeName = itemView.findViewById(R.id.tvHome);
            awayName = itemView.findViewById(R.id.tvAway);
            time = itemView.findViewById(R.id.tvTime);
            betCoin = itemView.findViewById(R.id.tvBetCoin);
            homeUname = itemView.findViewById(R.id.tvUnameHome);
            awayUname = itemView.findViewById(R.id.tvUnameAway);
            homeVoorIcon = itemView.findViewById(R.id.ivVoorHome);
            awayVoorIcon = itemView.findViewById(R.id.ivVoorAway);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return; // no position until the next layout after a change
                    // The position is read when the tap happens, not captured at bind time, so the
                    // bet matches the row's current place in the list.
                    Bet bet = bets.get(getAdapterPosition());
                    if (listener != null) {
                        listener.onBetClick(itemView, bet);
                    }
                }
            });
        }
    }
}
