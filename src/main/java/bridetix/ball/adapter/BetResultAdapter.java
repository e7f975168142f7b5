/*
 * Binds Bet records into RecyclerView rows for a list of bet results. Names, logos, match time,
 * usernames, stake and handicap icon are filled the same way as for open bets, plus a status
 * section. For each row, onBindViewHolder picks one of three states: finished when bet_status is
 * above 2, in play when the match timestamp has already passed, otherwise upcoming. Rows are
 * recycled, so each state sets the visibility of every score, time, coin and status view it uses.
 * The bets list is shared with the caller and read again on click; the listener is optional and
 * set through setListener.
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

public class BetResultAdapter extends RecyclerView.Adapter<BetResultAdapter.BetResultViewHolder> {
    private int layoutRes;
    private Context context;
    private BetClickListener listener;
    private FirebaseStorage storage;
    private ArrayList<Bet> bets;

    /**
     * res picks the row layout. That layout must contain every view id BetResultViewHolder looks
     * up, including the score, coin and status views.
     */
    public BetResultAdapter(ArrayList<Bet> bets, Context context, FirebaseStorage storage, int res) {
        this.bets = bets;
        this.context = context;
        this.storage = storage;
        layoutRes = res;
    }

    @Override
    public BetResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new BetResultViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return bets.size();
    }

    @Override
    public void onBindViewHolder(BetResultViewHolder holder, int position) {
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

        String date = DateUtils.formatTimestamp(bet.getMatch_timestamp(), "dd-MM-yyyy");
        String time = DateUtils.formatTimestamp(bet.getMatch_timestamp(), "HH:mm");
        holder.time.setText(date + "\n" + time);

        holder.homeUname.setText(bet.getHome_uname());
        holder.awayUname.setText(bet.getAway_uname());
        holder.betCoin.setText(String.valueOf(bet.getBet_coin()));

        // Both handicap icons are hidden before the type check, so a recycled row keeps no icon
        // from its previous bet.
        holder.awayVoorIcon.setVisibility(View.GONE);
        holder.homeVoorIcon.setVisibility(View.GONE);

        if (bet.getAway_uname().equalsIgnoreCase("[not]"))
            holder.awayUname.setText("( ? )");

        if (bet.getHome_uname().equalsIgnoreCase("[not]"))
            holder.homeUname.setText("( ? )");

        // Finished state: both scores and both coin results replace the match time. The time view
        // is made INVISIBLE, so it still keeps its space in the layout.
        if (bet.getBet_status() > 2) {
            holder.finishedText.setVisibility(View.VISIBLE);
            holder.homeScore.setVisibility(View.VISIBLE);
            holder.awayScore.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.INVISIBLE);
            holder.coinHome.setVisibility(View.VISIBLE);

            holder.homeScore.setText(String.valueOf(bet.getHome_score()));
            holder.awayScore.setText(String.valueOf(bet.getAway_score()));

            // A "+" is added only to positive amounts. Negatives already carry "-" and zero stays
            // bare, e.g. 50 gives "+50", -20 gives "-20" and 0 gives "0".
            String sign1 = "";
            if (bet.getHome_get_coin() > 0)
                sign1 = "+";

            String sign2 = "";
            if (bet.getAway_get_coin() > 0)
                sign2 = "+";

            holder.coinHome.setText(sign1 + String.valueOf(bet.getHome_get_coin()));
            // Here betCoin shows the away side's result, replacing the stake written earlier in
            // this method.
            holder.betCoin.setText(sign2 + String.valueOf(bet.getAway_get_coin()));

            holder.finishedText.setText("Finished");
            holder.finishedText.setBackgroundResource(R.drawable.button_green);
        }
        else {
            // Not finished: first restore the views the finished branch may have changed on a
            // recycled row, then choose between in play and upcoming.
            holder.finishedText.setVisibility(View.GONE);
            holder.homeScore.setVisibility(View.INVISIBLE);
            holder.awayScore.setVisibility(View.INVISIBLE);
            holder.time.setVisibility(View.VISIBLE);
            holder.coinHome.setVisibility(View.GONE);

            // The current time comes back as a string and is parsed to long for the comparison. A
            // match timestamp earlier than it gets the orange "In Play" label in place of the
            // time.
            String time2 = DateUtils.utcNowSeconds(true);
            if (bet.getMatch_timestamp() < Long.parseLong(time2)) {
                // If this branch is skipped, the label stays GONE, so any text or background left
                // from a recycled row never shows.
                holder.finishedText.setVisibility(View.VISIBLE);
                holder.homeScore.setVisibility(View.INVISIBLE);
                holder.awayScore.setVisibility(View.INVISIBLE);
                holder.time.setVisibility(View.INVISIBLE);

                holder.finishedText.setText("In Play");
                holder.finishedText.setBackgroundResource(R.drawable.button_orange);
            }
        }

        // Same handicap mapping as for open bets: code, then index, then drawable, e.g. "O100"
        // gives 3 and then v100. Unknown codes fall back to v025.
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

            // The icon goes to the side named by voor_for, ignoring case. Other values leave both
            // icons hidden.
            if (bet.getVoor_for().equalsIgnoreCase("HOME")) {
                holder.homeVoorIcon.setVisibility(View.VISIBLE);
                holder.homeVoorIcon.setImageResource(voor_res);
            } else if (bet.getVoor_for().equalsIgnoreCase("AWAY")) {
                holder.awayVoorIcon.setVisibility(View.VISIBLE);
                holder.awayVoorIcon.setImageResource(voor_res);
            }
        }
    }

    public void setListener(BetClickListener listener) {
        this.listener = listener;
    }


    public class BetResultViewHolder extends RecyclerView.ViewHolder {
        ImageView homeLogo;
        ImageView awayLogo;
        TextView homeName;
        TextView awayName;
        TextView time;
        TextView coinHome;
        TextView betCoin;
        TextView homeUname;
        TextView awayUname;
        ImageView homeVoorIcon, awayVoorIcon;
        TextView homeScore;
        TextView awayScore;
        TextView finishedText;

        public BetResultViewHolder(View itemView) {
            super(itemView);
            homeLogo = itemView.findViewById(R.id.ivHome);
            awayLogo = itemView.findViewById(R.id.ivAway);
            homeName = itemView.findViewById(R.id.tvHome);
            awayName = itemView.findViewById(R.id.tvAway);
            time = itemView.findViewById(R.id.tvTime);
            coinHome = itemView.findViewById(R.id.tvCoinHome);
            betCoin = itemView.findViewById(R.id.tvBetCoin);
            homeUname = itemView.findViewById(R.id.tvUnameHome);
            awayUname = itemView.findViewById(R.id.tvUnameAway);
            homeVoorIcon = itemView.findViewById(R.id.ivVoorHome);
            awayVoorIcon = itemView.findViewById(R.id.ivVoorAway);
            homeScore = itemView.findViewById(R.id.tvHomeScore);
            awayScore = itemView.findViewById(R.id.tvAwayScore);
            finishedText = itemView.findViewById(R.id.tvFinish);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return; // no position until the next layout after a change
                    // The position is read when the tap happens, so the bet matches the row's
                    // current place in the list.
                    Bet bet = bets.get(getAdapterPosition());
                    if (listener != null) {
                        listener.onBetClick(itemView, bet);
                    }
                }
            });
        }
    }
}
