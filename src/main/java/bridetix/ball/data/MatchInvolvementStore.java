/*
 * Keeps the ids of involved matches as a JSON array string under PrefKeys.matchInvolve in the
 * given SharedPreferences. Each method first parses the stored string into a list of Integer. The
 * add and remove methods then change that list and write it back with commit, which saves
 * synchronously. Parse errors are swallowed, so a missing or unreadable value reads as an empty or
 * partial list.
 */
package bridetix.ball.data;

import android.content.SharedPreferences;

import bridetix.ball.constant.PrefKeys;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * This class will provide methods for affecting MatchInvolvement
 * as in Manage match that you have involved
 */
public class MatchInvolvementStore {


    /**
     * Returns the stored ids in stored order, or an empty list when nothing is stored, because an
     * empty string is not valid JSON and the JSONArray constructor throws on it.
     */
    public static ArrayList<Integer> getInvolvedMatchIds(SharedPreferences prefs) {

        ArrayList<Integer> ids = new ArrayList<>();

        try {

            JSONArray participantsJson = new JSONArray(prefs.getString(PrefKeys.matchInvolve, ""));
            if (participantsJson.length() > 0) {
                for (int i = 0; i < participantsJson.length(); i++) {
                    // Each element is cast to Integer; an element of any other type throws, and
                    // the ids read before it are still returned.
                    ids.add((Integer) participantsJson.get(i));
                }
            }
        } catch (Exception e) {

        }

        return ids;
    }

    public static void removeInvolvedMatch(SharedPreferences prefs, int matchId) {

        ArrayList<Integer> ids = new ArrayList<>();

        try {

            JSONArray participantsJson = new JSONArray(prefs.getString(PrefKeys.matchInvolve, ""));
            if (participantsJson.length() > 0) {
                for (int i = 0; i < participantsJson.length(); i++) {
                    ids.add((Integer) participantsJson.get(i));
                }
            }
        } catch (Exception e) {

        }


        // Boxed so that the list's remove(Object) runs and deletes the first matching id; passing
        // the plain int would call remove(int index) instead.
        ids.remove(new Integer(matchId));

        try {
            JSONArray participantsJson = new JSONArray();

            if (ids.size() > 0) {
                for (Integer i : ids) {
                    participantsJson.put(i);
                }
            }

            // Also saved when empty, so the last involved match can be removed
            prefs.edit().putString(PrefKeys.matchInvolve, participantsJson.toString()).commit();
        } catch (Exception e) {

        }

    }

    public static void addInvolvedMatch(SharedPreferences prefs, int matchId) {
        ArrayList<Integer> ids = new ArrayList<>();

        try {

            JSONArray participantsJson;
            // An empty stored value is handled first because parsing an empty string throws, which
            // would jump straight to the catch.
            if (prefs.getString(PrefKeys.matchInvolve, "").equalsIgnoreCase("")) {
                participantsJson = new JSONArray();
            } else {
                participantsJson = new JSONArray(prefs.getString(PrefKeys.matchInvolve, ""));
            }

            if (participantsJson.length() > 0) {
                for (int i = 0; i < participantsJson.length(); i++) {
                    ids.add((Integer) participantsJson.get(i));
                }
            }
        } catch (Exception e) {

        }

        // Writes only when the id is new, so duplicates never enter the stored array; adding an id
        // that is already there leaves storage unchanged.
        if (!ids.contains(matchId)) {
            ids.add(matchId);

            try {
                JSONArray participantsJson = new JSONArray();

                if (ids.size() > 0) {
                    for (Integer i : ids) {
                        participantsJson.put(i);
                    }

                    prefs.edit().putString(PrefKeys.matchInvolve, participantsJson.toString()).commit();
                }
            } catch (Exception e) {

            }
        }
    }

}
