/*
 * Receives matches from FirestoreQueries, or onNoResult when empty or failed.
 */
package bridetix.ball.listener;

import bridetix.ball.model.Match;

import java.util.ArrayList;

public interface MatchesListener {
    void onLoaded(ArrayList<Match> matches);
    void onNoResult();
}
