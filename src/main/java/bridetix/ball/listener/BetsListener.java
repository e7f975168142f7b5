/*
 * Receives bets from FirestoreQueries: a non-empty list, otherwise onNoResult.
 */
package bridetix.ball.listener;

import bridetix.ball.model.Bet;

import java.util.ArrayList;

public interface BetsListener {
    void onLoaded(ArrayList<Bet> bets);
    void onNoResult();
}
