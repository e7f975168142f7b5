/*
 * Receives guesses from FirestoreQueries.loadGuesses, or onNoResult when none load.
 */
package bridetix.ball.listener;

import bridetix.ball.model.Guess;

import java.util.ArrayList;

public interface GuessesListener {
    void onLoaded(ArrayList<Guess> guesses);
    void onNoResult();
}
