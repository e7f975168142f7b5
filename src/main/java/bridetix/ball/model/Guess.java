/*
 * Holds one score guess on a match: match details, the guesser's UID, uname and Fcm string, the
 * guessed home and away scores, guess_coin, coin_got and guess_status. It has the same shape as
 * Bet for Firestore's object mapping, with a getter and setter per field and the implicit no-arg
 * constructor. setMatch copies the match part from a Match in one call, and @Exclude keeps it out
 * of that mapping. No value is checked, so unset longs read 0 and unset strings read null.
 */
package bridetix.ball.model;

import com.google.firebase.firestore.Exclude;

public class Guess {
    private long away_score;
    private long away_team_ID;
    private String away_team_name;
    private long coin_got;
    private String guessFcm;
    private String guess_UID;
    private long guess_status;
    /**
     * The guessed scores are kept apart from home_score and away_score. setMatch resets only the
     * latter, so a guess stored before setMatch survives a later setMatch call.
     */
    private long guess_away_score;
    private long guess_coin;
    private long guess_home_score;
    private String guess_uname;
    /**
     * Reads -1 after setMatch until setHome_score is called. A plain new Guess reads 0.
     */
    private long home_score;
    private long home_team_ID;
    private String home_team_name;
    private long liga_ID;
    private String liga_name;
    private long match_ID;
    private long match_timestamp;
    private String match_date;
    private String match_time;

    public long getAway_score() {
        return away_score;
    }

    public long getAway_team_ID() {
        return away_team_ID;
    }

    public String getAway_team_name() {
        return away_team_name;
    }

    public long getCoin_got() {
        return coin_got;
    }

    public String getGuessFcm() {
        return guessFcm;
    }

    public String getGuess_UID() {
        return guess_UID;
    }

    public long getGuess_away_score() {
        return guess_away_score;
    }

    public long getGuess_coin() {
        return guess_coin;
    }

    public long getGuess_home_score() {
        return guess_home_score;
    }

    public long getGuess_status() {
        return guess_status;
    }

    public String getGuess_uname() {
        return guess_uname;
    }

    public long getHome_score() {
        return home_score;
    }

    public long getHome_team_ID() {
        return home_team_ID;
    }

    public String getHome_team_name() {
        return home_team_name;
    }

    public long getLiga_ID() {
        return liga_ID;
    }

    public String getLiga_name() {
        return liga_name;
    }

    public long getMatch_ID() {
        return match_ID;
    }

    public String getMatch_date() {
        return match_date;
    }

    public String getMatch_time() {
        return match_time;
    }

    public long getMatch_timestamp() {
        return match_timestamp;
    }


    public void setAway_score(long away_score) {
        this.away_score = away_score;
    }

    public void setAway_team_ID(long away_team_ID) {
        this.away_team_ID = away_team_ID;
    }

    public void setAway_team_name(String away_team_name) {
        this.away_team_name = away_team_name;
    }

    public void setCoin_got(long coin_got) {
        this.coin_got = coin_got;
    }

    public void setGuessFcm(String guessFcm) {
        this.guessFcm = guessFcm;
    }

    public void setGuess_UID(String guess_UID) {
        this.guess_UID = guess_UID;
    }

    public void setGuess_away_score(long guess_away_score) {
        this.guess_away_score = guess_away_score;
    }

    public void setGuess_coin(long guess_coin) {
        this.guess_coin = guess_coin;
    }

    public void setGuess_home_score(long guess_home_score) {
        this.guess_home_score = guess_home_score;
    }

    public void setGuess_status(long guess_status) {
        this.guess_status = guess_status;
    }

    public void setGuess_uname(String guess_uname) {
        this.guess_uname = guess_uname;
    }

    public void setHome_score(long home_score) {
        this.home_score = home_score;
    }

    public void setHome_team_ID(long home_team_ID) {
        this.home_team_ID = home_team_ID;
    }

    public void setHome_team_name(String home_team_name) {
        this.home_team_name = home_team_name;
    }

    public void setLiga_ID(long liga_ID) {
        this.liga_ID = liga_ID;
    }

    public void setLiga_name(String liga_name) {
        this.liga_name = liga_name;
    }

    /**
     * A null m throws NullPointerException at the first getter, before any field is written. The
     * same ten fields as in Bet.setMatch are copied, and the Match's status, venue, ori_date and
     * scores are dropped.
     */
    @Exclude
    public void setMatch(Match m)
    {
        this.away_team_ID   = m.getAway_team_id();
        this.home_team_ID   = m.getHome_team_id();
        this.liga_ID        = m.getLiga_id();
        this.match_ID       = m.getMatch_id();
        this.match_timestamp= m.getTimestamp();
        // Both real scores become -1 whatever m holds, so a match stored with 3 and 0 still gives
        // -1 and -1. guess_home_score, guess_away_score, guess_coin, coin_got and the guesser
        // fields keep their values.
        this.home_score = -1;
        this.away_score = -1;
        this.liga_name      = m.getLiga_name();
        this.home_team_name = m.getHome_team_name();
        this.away_team_name = m.getAway_team_name();
        this.match_date     = m.getMatch_date();
        this.match_time     = m.getMatch_time();
    }

    /**
     * This and setMatch overwrite each other's match_ID, so the later call wins.
     */
    public void setMatch_ID(long match_ID) {
        this.match_ID = match_ID;
    }

    public void setMatch_date(String match_date) {
        this.match_date = match_date;
    }

    public void setMatch_time(String match_time) {
        this.match_time = match_time;
    }

    /**
     * Also written by setMatch from Match.getTimestamp.
     */
    public void setMatch_timestamp(long match_timestamp) {
        this.match_timestamp = match_timestamp;
    }

}
