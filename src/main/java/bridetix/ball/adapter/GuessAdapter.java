/*
 * Fills a list of score guesses through ArrayAdapter.getView. Row views are reused through
 * convertView, and each row's child views are kept in a GuessViewHolder stored as the row's tag.
 * Each row shows both teams with logos from Firebase Storage loaded by GlideApp, the guessed score
 * and the coins staked. Depending on the guess status, it then shows either the final score and
 * coins won or placeholders. The same list goes to ArrayAdapter and is kept in guesses, so the
 * superclass's count and the rows read here come from one list.
 */
package bridetix.ball.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bridetix.ball.R;
import bridetix.ball.model.Guess;
import bridetix.ball.tools.GlideApp;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;

public class GuessAdapter extends ArrayAdapter<Guess> {
    private AppCompatActivity activity;
    private ArrayList<Guess> guesses;
    private FirebaseStorage storage;

    /**
     * resource is only passed to the superclass; getView always inflates inc_guess_item itself.
     */
    public GuessAdapter(AppCompatActivity activity, int resource, ArrayList<Guess> guesses, FirebaseStorage storage) {
        super(activity, resource, guesses);
        this.activity = activity;
        this.guesses = guesses;
        this.storage = storage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and given a holder. A recycled convertView already carries
        // its holder in the tag, so the view lookups run once per row view.
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.inc_guess_item, null);

            // setup the view holder
            GuessViewHolder holder = new GuessViewHolder();
            holder.homeTeamName = convertView.findViewById(R.id.tv_team_home);
            holder.awayTeamName = convertView.findViewById(R.id.tv_team_away);
            holder.guessHomeText = convertView.findViewById(R.id.tvGuessHome);
            holder.guessAwayText = convertView.findViewById(R.id.tvGuessAway);
            holder.awayScoreText = convertView.findViewById(R.id.tv_score_away);
            holder.homeScoreText = convertView.findViewById(R.id.tv_score_home);
            holder.coinAmountText = convertView.findViewById(R.id.tvCoinAmount);
            holder.coinRewardText = convertView.findViewById(R.id.tvCoinReward);
            holder.mainLayout = convertView.findViewById(R.id.layoutMain);
            holder.rewardLayout = convertView.findViewById(R.id.layoutReward);

            holder.homeLogo = convertView.findViewById(R.id.iv_team_home);
            holder.awayLogo = convertView.findViewById(R.id.iv_team_away);
            convertView.setTag(holder);
        }

        // Reading the holder from the tag works because every row returned by this method went
        // through the setup branch above.
        GuessViewHolder holder = (GuessViewHolder) convertView.getTag();
        Guess guess = guesses.get(position);

        holder.homeTeamName.setText(guess.getHome_team_name());
        holder.awayTeamName.setText(guess.getAway_team_name());
        holder.coinAmountText.setText(String.valueOf(guess.getGuess_coin()));
        holder.guessHomeText.setText(String.valueOf(guess.getGuess_home_score()));
        holder.guessAwayText.setText(String.valueOf(guess.getGuess_away_score()));

        if (guess.getGuess_status() == 2) {
            // status 2: show the final score and the coins won
            try {
                // A coin_got above zero gives a green outline; zero or less gives a red one.
                if (guess.getCoin_got() > 0)
                    holder.mainLayout.setBackgroundResource(R.drawable.bg_grey_greenstroke);
                else
                    holder.mainLayout.setBackgroundResource(R.drawable.bg_grey_redstroke);

                holder.homeScoreText.setText(String.valueOf(guess.getHome_score()));
                holder.awayScoreText.setText(String.valueOf(guess.getAway_score()));
                holder.coinRewardText.setText(String.valueOf(guess.getCoin_got()));
            }
            catch (Exception e) {
            }
        }
        else {
            // no result yet: clear the scores and hide the reward
            holder.mainLayout.setBackgroundResource(R.drawable.bg_grey_whitestroke);
            // Every field the finished branch sets is overwritten here, so a recycled row shows no
            // score or reward from an earlier guess.
            holder.homeScoreText.setText("");
            holder.awayScoreText.setText("");
            holder.coinRewardText.setText("( ? )");
        }

        // load the team logos
        String logoPath = "teams/thumb@92_" + guess.getHome_team_ID() + ".png";
        StorageReference logoRef = storage.getReference(logoPath);
        GlideApp.with(activity)
            .load(logoRef)
            .placeholder(R.drawable.default_team)
            .into(holder.homeLogo);

        String logoPath2 = "teams/thumb@92_" + guess.getAway_team_ID() + ".png";
        StorageReference logoRef2 = storage.getReference(logoPath2);
        GlideApp.with(activity)
            .load(logoRef2)
            .placeholder(R.drawable.default_team)
            .into(holder.awayLogo);

        return convertView;
    }

    class GuessViewHolder {
        public TextView homeTeamName;
        public TextView awayTeamName;
        public TextView guessHomeText;
        public TextView guessAwayText;
        public TextView homeScoreText;
        public TextView awayScoreText;
        public TextView coinAmountText;
        public TextView coinRewardText;
        public ImageView homeLogo;
        public ImageView awayLogo;
        public LinearLayout mainLayout;
        public LinearLayout rewardLayout;
    }
}
