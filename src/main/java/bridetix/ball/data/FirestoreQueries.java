/*
 * Runs one-shot Firestore reads for bets, guesses, matches and leagues, and hands each result to a
 * callback interface as a list of model objects. Each method builds a query, calls get(), converts
 * every returned document with toObject, and then calls onLoaded with a non-empty list. It calls
 * onNoResult when nothing matched or the read failed, so callers cannot tell an empty result from
 * an error. The callbacks are registered with the activity, so Play services removes them when
 * that activity stops and a late result is never delivered.
 */
package bridetix.ball.data;

import androidx.appcompat.app.AppCompatActivity;

import bridetix.ball.MatchActivity;
import bridetix.ball.constant.PrefKeys;
import bridetix.ball.listener.BetsListener;
import bridetix.ball.listener.GuessesListener;
import bridetix.ball.listener.LigasListener;
import bridetix.ball.listener.MatchesListener;
import bridetix.ball.model.Bet;
import bridetix.ball.model.Guess;
import bridetix.ball.model.Liga;
import bridetix.ball.model.Match;
import bridetix.ball.tools.DateUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

public class FirestoreQueries {

    /**
     * Loads bets whose peserta array contains uid and whose bet_status is below 3, at most limit
     * of them and with no explicit ordering.
     */
    public static void loadPendingBets(final AppCompatActivity activity, FirebaseFirestore db, final BetsListener listener,
                                       String uid, int limit) {

        // Filled inside the success callback, which runs at most once for this get(), so each call
        // builds its own list.
        final ArrayList<Bet> bets = new ArrayList<>();

        db
                .collection(PrefKeys.betCollection)
                .whereArrayContains("peserta", uid)
                .whereLessThan("bet_status", 3)
                .limit(limit)
                .get()
                .addOnSuccessListener(activity, new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot documentSnapshots) {
                        // onLoaded is only called with at least one bet; an empty snapshot goes to
                        // onNoResult instead.
                        if (documentSnapshots.size() > 0) {

                            for (QueryDocumentSnapshot document : documentSnapshots) {
                                bets.add(document.toObject(Bet.class));
                            }

                            listener.onLoaded(bets);

                        } else {
                            listener.onNoResult();
                        }
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The exception is dropped, so a failed read reaches the listener the same
                        // way as an empty result.
                        listener.onNoResult();
                    }
                });
    }

    /**
     * Loads up to limit documents from the "guess" collection whose guess_UID equals uid, ordered
     * by guess_status ascending so that lower status values come first.
     */
    public static void loadGuesses(final AppCompatActivity activity, FirebaseFirestore db, final GuessesListener listener,
                                   String uid, int limit) {

        final ArrayList<Guess> guesses = new ArrayList<>();

        db
                .collection("guess")
                .whereEqualTo("guess_UID", uid)
                .orderBy("guess_status", Query.Direction.ASCENDING)
                .limit(limit)
                .get()
                .addOnSuccessListener(activity, new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot documentSnapshots) {
                        if (documentSnapshots.size() > 0) {

                            for (QueryDocumentSnapshot document : documentSnapshots) {
                                guesses.add(document.toObject(Guess.class));
                            }

                            listener.onLoaded(guesses);

                        } else {
                            listener.onNoResult();
                        }
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        listener.onNoResult();
                    }
                });
    }

    /**
     * Loads up to limit matches with status_int 1 whose timestamp falls within one day from the
     * seconds value returned by DateUtils.localNowSeconds(false), earliest first.
     */
    public static void loadTodayMatches(final AppCompatActivity activity, FirebaseFirestore db, final MatchesListener listener, int limit) {

        // The seconds value comes back as a string and is parsed here; a non-numeric string throws
        // NumberFormatException before any query is built.
        long dtoday = Long.parseLong(DateUtils.localNowSeconds(false));
        // Both bounds are inclusive: with dtoday at 1000, dtomorow is 87400, and a match stamped
        // exactly 87400 is still returned.
        long dtomorow = dtoday + 24 * 3600; // + 1 day


        System.out.println("TODAY : " + dtoday + " TOMOROW " + dtomorow);

        // The ordering uses timestamp because Firestore requires the first orderBy of a range
        // query to be on the field that the range filters use.
        db
                .collection(PrefKeys.matchCollection)
                .limit(limit)
                .whereGreaterThanOrEqualTo("timestamp", dtoday)
                .whereLessThanOrEqualTo("timestamp", dtomorow)
                .whereEqualTo("status_int", 1)
                .orderBy("timestamp", Query.Direction.ASCENDING)
                .get()
                .addOnCompleteListener(activity, new OnCompleteListener<QuerySnapshot>() {
                    // The complete handler sees both outcomes, and an unsuccessful task goes to
                    // onNoResult in this branch, so errors reach the listener here rather than
                    // through the failure handler.
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {

                            // onLoaded needs at least one document; an empty but successful result
                            // also goes to onNoResult.
                            if (task.getResult().size() > 0) {

                                ArrayList<Match> matches = new ArrayList<>();

                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    matches.add(document.toObject(Match.class));
                                }

                                listener.onLoaded(matches);
                            } else {
                                listener.onNoResult();
                            }
                        } else {
                            listener.onNoResult();
                        }
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                    }
                });
    }

    /**
     * Loads up to limit matches of league idliga with status_int 1, earliest timestamp first;
     * empty results and errors reach the listener through the complete handler, as in
     * loadTodayMatches.
     */
    public static void loadMatchesByLiga(final AppCompatActivity activity, FirebaseFirestore db, final MatchesListener listener,
                                 long idliga, int limit) {

        db
                .collection(PrefKeys.matchCollection)
                .limit(limit)
                .whereEqualTo("liga_id", idliga)
                .whereEqualTo("status_int", 1)
                .orderBy("timestamp", Query.Direction.ASCENDING)
                .get()
                .addOnCompleteListener(activity, new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {

                            if (task.getResult().size() > 0) {

                                ArrayList<Match> matches = new ArrayList<>();

                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    matches.add(document.toObject(Match.class));
                                }

                                listener.onLoaded(matches);
                            } else {
                                listener.onNoResult();
                            }
                        } else {
                            listener.onNoResult();
                        }
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                    }
                });
    }

    /**
     * Loads at most 10 leagues with status 1, ordered by show_order; only a MatchActivity is
     * accepted as the lifecycle owner of its callbacks.
     */
    public static void loadLigas(final MatchActivity activity, FirebaseFirestore db, final LigasListener listener) {

        db
                .collection(PrefKeys.ligaCollection)
                .limit(10)
                .orderBy("show_order", Query.Direction.ASCENDING)
                .whereEqualTo("status", 1)
                .get()
                .addOnSuccessListener(activity, new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot documentSnapshots) {
                        if (documentSnapshots.size() > 0) {

                            ArrayList<Liga> ligas = new ArrayList<>();

                            for (QueryDocumentSnapshot document : documentSnapshots) {
                                ligas.add(document.toObject(Liga.class));
                            }

                            listener.onLoaded(ligas);

                        } else {
                            listener.onNoResult();
                        }
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        listener.onNoResult();
                    }
                });
    }

    /**
     * Loads up to limit bets whose peserta contains uid, whatever their bet_status, newest
     * match_timestamp first; loadPendingBets, by contrast, keeps only bet_status below 3 and sets
     * no order.
     */
    public static void loadBetHistory(final AppCompatActivity activity, FirebaseFirestore db, final BetsListener listener,
                                      String uid, int limit) {

        final ArrayList<Bet> bets = new ArrayList<>();

        db.collection(PrefKeys.betCollection)
                .limit(limit)
                .whereArrayContains("peserta", uid)
                .orderBy("match_timestamp", Query.Direction.DESCENDING)
                .get()
                .addOnSuccessListener(activity, new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot documentSnapshots) {
                        if (documentSnapshots.size() > 0) {

                            for (QueryDocumentSnapshot document : documentSnapshots) {
                                bets.add(document.toObject(Bet.class));
                            }

                            listener.onLoaded(bets);
                        } else {
                            listener.onNoResult();
                        }
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        listener.onNoResult();
                    }
                });
    }

}
