/*
 * Callback for a click on a match, with the clicked view and Match.
 */
package bridetix.ball.listener;

import android.view.View;

import bridetix.ball.model.Match;

public interface MatchClickListener {

    void onMatchClick(View v, Match match);

}
