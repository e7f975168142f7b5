package bridetix.ball.model;

import org.json.JSONObject;

public class User {
    private String email;
    private String gender;
    private String nickname;
    private long coin_have;
    private long num_win;
    private long num_lose;
    private long num_draw;
    private long num_bet;
    private boolean propic_set;

    /**
     * Overwrites fields in the order read and returns this. A missing String key, as toJSON leaves
     * out for a null field, keeps that field as it is (on a new User: null, or "[not_set]" for
     * email). A missing or mistyped number or flag silently ends parsing: earlier fields keep their
     * new values and later ones keep their old ones.
     */
    public User fromJSON(String from) {
        try {
            JSONObject json = new JSONObject(from);
            this.nickname = json.optString("nickname", this.nickname);
            this.email = json.optString("email", this.email);
            this.gender = json.optString("gender", this.gender);
            this.coin_have = json.getLong("coin_have");
            this.num_win = json.getLong("num_win");
            this.num_lose = json.getLong("num_lose");
            this.num_draw = json.getLong("num_draw");
            this.num_bet = json.getLong("num_bet");
            this.propic_set = json.getBoolean("propic_set");
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * A new User starts with email "[not_set]", coin_have and all counts at 0, and propic_set
     * false.
     */
    public User() {
        this.email = "[not_set]";
    }

    public long getCoin_have() {
        return coin_have;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getNickname() {
        return nickname;
    }

    public long getNum_bet() {
        return num_bet;
    }

    public long getNum_draw() {
        return num_draw;
    }

    public long getNum_lose() {
        return num_lose;
    }

    public long getNum_win() {
        return num_win;
    }

    public boolean isPropic_set() {
        return propic_set;
    }

    public void setCoin_have(long coin_have) {
        this.coin_have = coin_have;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNum_bet(long num_bet) {
        this.num_bet = num_bet;
    }

    public void setNum_draw(long num_draw) {
        this.num_draw = num_draw;
    }

    public void setNum_lose(long num_lose) {
        this.num_lose = num_lose;
    }

    public void setNum_win(long num_win) {
        this.num_win = num_win;
    }

    public void setPropic_set(boolean propic_set) {
        this.propic_set = propic_set;
    }

    /**
     * JSONObject.put leaves out a null nickname, email or gender; fromJSON then skips that key.
     */
    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("nickname", nickname)
                    .put("email", email)
                    .put("gender", gender)
                    .put("coin_have", coin_have)
                    .put("num_win", num_win)
                    .put("num_lose", num_lose)
                    .put("num_draw", num_draw)
                    .put("num_bet", num_bet)
                    .put("propic_set", propic_set);
        } catch (Exception e) {
        }
        return json.toString();
    }
}
