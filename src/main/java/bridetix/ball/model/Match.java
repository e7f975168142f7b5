/*
 * Holds one match's IDs, status, timestamp, scores and display strings, with a getter and setter
 * for each field and the implicit no-arg constructor. Bet.setMatch and Guess.setMatch copy from
 * it. toJSON and fromJSON turn it into a JSON string and back with org.json, and both are marked
 * @Exclude so Firestore's object mapping leaves them out. The JSON form carries every field except
 * home_score and away_score, so a round trip leaves the receiving object's scores as they were.
 */
package bridetix.ball.model;

import com.google.firebase.firestore.Exclude;

import org.json.JSONObject;

public class Match {

    private long liga_id;
    private long match_id;
    private long home_team_id;
    private long away_team_id;
    private long status_int;
    /**
     * Read as match_timestamp by Bet.setMatch and Guess.setMatch.
     */
    private long timestamp;
    /**
     * Neither toJSON writes nor fromJSON reads this or away_score. After new
     * Match().fromJSON(m.toJSON()), both scores read 0 whatever m held.
     */
    private long home_score;
    private long away_score;

    private String liga_name;
    private String ori_date;
    private String match_date;
    private String match_time;
    private String status;
    private String home_team_name;
    private String away_team_name;
    private String venue;

    public long getLiga_id() {
        return liga_id;
    }

    public long getMatch_id() {
        return match_id;
    }

    public long getHome_team_id() {
        return home_team_id;
    }

    public long getAway_team_id() {
        return away_team_id;
    }

    public long getStatus_int() {
        return status_int;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getHome_score() {
        return home_score;
    }

    public long getAway_score() {
        return away_score;
    }

    public String getLiga_name() {
        return liga_name;
    }

    public String getOri_date() {
        return ori_date;
    }

    public String getMatch_date() {
        return match_date;
    }

    public String getMatch_time() {
        return match_time;
    }

    public String getStatus() {
        return status;
    }

    public String getHome_team_name() {
        return home_team_name;
    }

    public String getAway_team_name() {
        return away_team_name;
    }

    public String getVenue() {
        return venue;
    }

    public void setLiga_id(long liga_id) {
        this.liga_id = liga_id;
    }

    public void setMatch_id(long match_id) {
        this.match_id = match_id;
    }

    public void setHome_team_id(long home_team_id) {
        this.home_team_id = home_team_id;
    }

    public void setAway_team_id(long away_team_id) {
        this.away_team_id = away_team_id;
    }

    public void setStatus_int(long status_int) {
        this.status_int = status_int;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setHome_score(long home_score) {
        this.home_score = home_score;
    }

    public void setAway_score(long away_score) {
        this.away_score = away_score;
    }

    public void setLiga_name(String liga_name) {
        this.liga_name = liga_name;
    }

    public void setOri_date(String ori_date) { this.ori_date = ori_date; }

    public void setMatch_date(String match_date) { this.match_date = match_date; }

    public void setMatch_time(String match_time) {
        this.match_time = match_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setHome_team_name(String home_team_name) {
        this.home_team_name = home_team_name;
    }

    public void setAway_team_name(String away_team_name) {
        this.away_team_name = away_team_name;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    @Exclude
    public String toJSON()
    {
        try {
            JSONObject json = new JSONObject();
            // The six longs are always written, but JSONObject.put with a null String value
            // removes the key instead of storing it. For example, a match with liga_id 7 and venue
            // null gives JSON with "liga_id":7 and no "venue" key, and fromJSON turns that back
            // into venue null.
            json.put("liga_id", liga_id)
                    .put("match_id", match_id)
                    .put("home_team_id", home_team_id)
                    .put("away_team_id", away_team_id)
                    .put("status_int",status_int)
                    .put("timestamp",timestamp)
                    .put("liga_name", liga_name)
                    .put("ori_date", ori_date)
                    .put("match_date", match_date)
                    .put("match_time", match_time)
                    .put("status", status)
                    .put("home_team_name", home_team_name)
                    .put("away_team_name", away_team_name)
                    .put("venue", venue);

            // toString gives compact single-line JSON text.
            return json.toString();
        }
        catch (Exception e){
            // Any exception becomes an empty string, so callers get no error. Passing that string
            // to fromJSON fails to parse, which leaves the Match unchanged.
            return "";
        }
    }

    /**
     * Overwrites fields in the listed order and returns this, so new Match().fromJSON(s) can be
     * chained. A missing String key, as toJSON leaves out for a null field, reads as null. Errors
     * are swallowed. At a missing number key or invalid text, parsing stops: fields already
     * assigned keep their new values and the rest keep their old ones.
     */
    @Exclude
    public Match fromJSON(String from)
    {
        try {
            // Invalid text throws here before any field is written, so the object comes back
            // unchanged.
            JSONObject json = new JSONObject(from);
            // Example: JSON lacking status_int updates liga_id, match_id, home_team_id and
            // away_team_id, then stops, so timestamp and all eight strings stay as before.
            this.liga_id = json.getLong("liga_id");
            this.match_id = json.getLong("match_id");
            this.home_team_id = json.getLong("home_team_id");
            this.away_team_id = json.getLong("away_team_id");
            this.status_int = json.getLong("status_int");
            this.timestamp = json.getLong("timestamp");
            this.liga_name = json.optString("liga_name", null);
            this.ori_date = json.optString("ori_date", null);
            this.match_date = json.optString("match_date", null);
            this.match_time = json.optString("match_time", null);
            this.status = json.optString("status", null);
            this.home_team_name = json.optString("home_team_name", null);
            this.away_team_name = json.optString("away_team_name", null);
            this.venue = json.optString("venue", null);
        }
        catch (Exception e){}
        return this;
    }
}
