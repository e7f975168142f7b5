/*
 * Holds a bet reference as a String bet_ID, together with the home and away UIDs and Fcm strings,
 * the bet_coin amount, a nickname and the peserta list. There is no no-arg constructor, so every
 * instance starts from the eight-argument constructor, and setters can change fields afterwards.
 */
package bridetix.ball.model;

import java.util.List;

public class SearchResult {
    private String awayFcm;
    private String away_UID;
    /**
     * A String here, while Bet.bet_ID is a long, so moving a value between the two needs an
     * explicit conversion.
     */
    private String bet_ID;
    private String home_UID;
    private String homeFcm;
    private long bet_coin;
    private String nickname;
    private List<String> peserta;

    /**
     * Argument order differs from field order: home_UID comes before away_UID, and the Fcm strings
     * come after nickname, home first. The peserta list is stored as given, not copied, so later
     * changes to the caller's list show here.
     */
    public SearchResult(String home_UID, String away_UID, String bet_ID,
                        long bet_coin, String nickname, String homeFcm, String awayFcm,
                        List<String> peserta) {
        this.home_UID = home_UID;
        this.away_UID = away_UID;
        this.bet_ID = bet_ID;
        this.bet_coin = bet_coin;
        this.nickname = nickname;
        this.homeFcm = homeFcm;
        this.awayFcm = awayFcm;
        this.peserta = peserta;
    }

    public String getAwayFcm() {
        return awayFcm;
    }

    public String getAway_UID() {
        return away_UID;
    }

    public String getBet_ID() {
        return bet_ID;
    }

    public long getBet_coin() {
        return bet_coin;
    }

    public String getHomeFcm() {
        return homeFcm;
    }

    public String getHome_UID() {
        return home_UID;
    }

    public String getNickname() {
        return nickname;
    }

    public List<String> getPeserta() {
        return peserta;
    }

    public void setAwayFcm(String awayFcm) {
        this.awayFcm = awayFcm;
    }

    public void setAway_UID(String away_UID) {
        this.away_UID = away_UID;
    }

    public void setBet_ID(String bet_ID) {
        this.bet_ID = bet_ID;
    }

    public void setBet_coin(long bet_coin) {
        this.bet_coin = bet_coin;
    }

    public void setHomeFcm(String homeFcm) {
        this.homeFcm = homeFcm;
    }

    public void setHome_UID(String home_UID) {
        this.home_UID = home_UID;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPeserta(List<String> peserta) {
        this.peserta = peserta;
    }
}
