/*
 * Shows matches as RecyclerView rows built from the fixed item_match_today layout, with both team
 * names, logos loaded from Firebase Storage through GlideApp, and the kickoff time. The matches
 * list is kept by reference and read both when binding and when a row is tapped. A tap reports the
 * match at the row's current position to the optional MatchClickListener set through setListener.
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
import bridetix.ball.listener.MatchClickListener;
import bridetix.ball.model.Match;
import bridetix.ball.tools.DateUtils;
import bridetix.ball.tools.GlideApp;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;

public class MatchAdapter extends RecyclerView.Adapter<MatchAdapter.MatchViewHolder> {
    private String uid;
    private Context context;
    private MatchClickListener listener;
    private FirebaseStorage storage;
    private ArrayList<Match> matches;

    public MatchAdapter(ArrayList<Match> matches, Context context, FirebaseStorage storage, String uid) {
        this.matches = matches;
        this.context = context;
        this.storage = storage;
        this.uid = uid;
    }

    @Override
    public MatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_match_today, parent, false);
        return new MatchViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    @Override
    public void onBindViewHolder(MatchViewHolder holder, int position) {
        Match match = matches.get(position);

        holder.homeName.setText(match.getHome_team_name());
        holder.awayName.setText(match.getAway_team_name());

        String logoPath = "teams/thumb@92_" + match.getHome_team_id() + ".png";
        StorageReference logoRef = storage.getReference(logoPath);
        GlideApp.with(context)
                .load(logoRef)
                .placeholder(R.drawable.default_team)
                .into(holder.homeLogo);

        String logoPath2 = "teams/thumb@92_" + match.getAway_team_id() + ".png";
        StorageReference logoRef2 = storage.getReference(logoPath2);
        GlideApp.with(context)
                .load(logoRef2)
                .placeholder(R.drawable.default_team)
                .into(holder.awayLogo);

        // Only the 24-hour time is shown; the date is left out of the row.
        String time = DateUtils.formatTimestamp(match.getTimestamp(), "HH:mm");
        holder.time.setText(time);
    }

    /**
     * Optional; while no listener is set, row taps do nothing.
     */
    public void setListener(MatchClickListener listener) {
        this.listener = listener;
    }


    public class MatchViewHolder extends RecyclerView.ViewHolder {
        ImageView homeLogo;
        ImageView awayLogo;
        TextView homeName;
        TextView awayName;
        TextView time;

        public MatchViewHolder(View itemView) {
            super(itemView);
            homeLogo = itemView.findViewById(R.id.ivHome);
            awayLogo = itemView.findViewById(R.id.ivAway);
            homeName = itemView.findViewById(R.id.tvHome);
            awayName = itemView.findViewById(R.id.tvAway);
            time = itemView.findViewById(R.id.tvTime);
            // The click handler is attached once per holder, not on every bind, and looks up its
            // match from the holder's current adapter position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return; // no position until the next layout after a change
                    // The position is read when the tap happens, so the match reported is the one
                    // now in that row.
                    Match match = matches.get(getAdapterPosition());
                    if (listener != null) {
                        listener.onMatchClick(itemView, match);
                    }
                }
            });
        }
    }
}
