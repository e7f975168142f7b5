/*
 * Callback for a click on a bet, receiving the clicked view and its Bet.
 */
package bridetix.ball.listener;

import android.view.View;

import bridetix.ball.model.Bet;

public interface BetClickListener {
    void onBetClick(View v, Bet bet);
}
