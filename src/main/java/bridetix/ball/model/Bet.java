/*
 * Holds one bet as plain fields: match details, home- and away-side user identifiers, names and
 * Fcm strings, coin amounts, status, winner and the voor fields. Every field has a public getter
 * and setter, and the class keeps the implicit no-arg constructor, the shape Firestore's object
 * mapping reads and writes. setMatch fills the match part in one call from a Match and is marked
 * @Exclude so that mapping ignores it. The remaining fields are set one by one. Nothing validates
 * values: unset longs stay 0 and unset references stay null.
 */
package bridetix.ball.model;

import com.google.firebase.firestore.Exclude;

import java.util.List;

public class Bet {

    private String awayFcm;
    private String away_UID;
    private long away_get_coin;
    /**
     * Only setMatch writes -1 here. Otherwise this holds 0 or whatever setAway_score was given, so
     * a bet built through setMatch starts at -1, below any real score of 0 or more.
     */
    private long away_score;
    private long away_team_ID;
    private String away_team_name;
    private String away_uname;
    private long bet_coin;
    private long bet_ID;
    private long bet_status;
    private String  bet_winner;
    private String homeFcm;
    private String home_UID;
    private long home_get_coin;
    private long home_score;
    private long home_team_ID;
    private String home_team_name;
    private String home_uname;
    /**
     * Kept by reference: setPeserta stores the list it is given and getPeserta returns that same
     * object, so changes a caller makes to either list show up in this bet.
     */
    private List<String> peserta;
    private long liga_ID;
    private String liga_name;
    private long match_ID;
    /**
     * Filled by setMatch from Match.getTimestamp, in whatever unit that Match holds.
     */
    private long match_timestamp;
    private String match_date;
    private String match_time;
    private  long type;
    private String voor_type;
    private String voor_for;

    public String getAwayFcm() {
        return awayFcm;
    }

    public String getAway_UID() {
        return away_UID;
    }

    public long getAway_get_coin() {
        return away_get_coin;
    }

    public long getAway_score() {
        return away_score;
    }

    public long getAway_team_ID() {
        return away_team_ID;
    }

    public String getAway_team_name() {
        return away_team_name;
    }

    public String getAway_uname() {
        return away_uname;
    }

    public long getBet_coin() {
        return bet_coin;
    }

    public long getBet_ID() {
        return bet_ID;
    }

    public long getBet_status() {
        return bet_status;
    }

    public String getBet_winner() {
        return bet_winner;
    }

    public String getHomeFcm() {
        return homeFcm;
    }

    public String getHome_UID() {
        return home_UID;
    }

    public long getHome_get_coin() {
        return home_get_coin;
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

    public String getHome_uname() {
        return home_uname;
    }

    public List<String> getPeserta() {
        return peserta;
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

    public long getType() {
        return type;
    }

    public String getVoor_for() {
        return voor_for;
    }

    public String getVoor_type() {
        return voor_type;
    }

    public void setAwayFcm(String awayFcm) {
        this.awayFcm = awayFcm;
    }

    public void setAway_UID(String away_UID) {
        this.away_UID = away_UID;
    }

    public void setAway_get_coin(long away_get_coin) {
        this.away_get_coin = away_get_coin;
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

    public void setAway_uname(String away_uname) {
        this.away_uname = away_uname;
    }

    public void setBet_coin(long bet_coin) {
        this.bet_coin = bet_coin;
    }

    public void setBet_ID(long bet_ID) {
        this.bet_ID = bet_ID;
    }

    public void setBet_status(long bet_status) {
        this.bet_status = bet_status;
    }

    public void setBet_winner(String bet_winner) {
        this.bet_winner = bet_winner;
    }

    public void setHomeFcm(String homeFcm) {
        this.homeFcm = homeFcm;
    }

    public void setHome_UID(String home_UID) {
        this.home_UID = home_UID;
    }

    public void setHome_get_coin(long home_get_coin) {
        this.home_get_coin = home_get_coin;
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

    public void setHome_uname(String home_uname) {
        this.home_uname = home_uname;
    }

    public void setPeserta(List<String> peserta) {
        this.peserta = peserta;
    }

    public void setLiga_ID(long liga_ID) {
        this.liga_ID = liga_ID;
    }

    public void setLiga_name(String liga_name) {
        this.liga_name = liga_name;
    }

    @Exclude
    public void setMatch(Match match)
    {
        // Copies ten match fields: the IDs, timestamp, names, date and time. The Match's status,
        // venue, ori_date and scores are not carried over, and no coin, user, status, winner,
        // type, voor or peserta field is touched.
        this.away_team_ID   = match.getAway_team_id();
        this.home_team_ID   = match.getHome_team_id();
        this.liga_ID        = match.getLiga_id();
        this.match_ID       = match.getMatch_id();
        this.match_timestamp= match.getTimestamp();
        // Both scores are set to -1 instead of copying the Match scores. For example, a Match
        // holding 2 and 1 still leaves home_score and away_score here at -1 and -1.
        this.home_score = -1;
        this.away_score = -1;

        this.liga_name      = match.getLiga_name();
        this.home_team_name = match.getHome_team_name();
        this.away_team_name = match.getAway_team_name();
        this.match_date     = match.getMatch_date();
        this.match_time     = match.getMatch_time();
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

    public void setMatch_timestamp(long match_timestamp) {
        this.match_timestamp = match_timestamp;
    }

    public void setType(long type) {
        this.type = type;
    }

    public void setVoor_for(String voor_for) {
        this.voor_for = voor_for;
    }

    public void setVoor_type(String voor_type) {
        this.voor_type = voor_type;
    }
}
