/*
 * Receives leagues from FirestoreQueries.loadLigas, or onNoResult when none load.
 */
package bridetix.ball.listener;

import bridetix.ball.model.Liga;

import java.util.ArrayList;

public interface LigasListener {
    void onLoaded(ArrayList<Liga> ligas);
    void onNoResult();
}
