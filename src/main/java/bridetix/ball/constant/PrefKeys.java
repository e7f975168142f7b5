/*
 * Holds shared string constants: keys for stored preference values, Firestore collection names, a
 * suffix and a value that marks an entry as unset. FirestoreQueries reads the collection names,
 * and MatchInvolvementStore reads and writes the value stored under matchInvolve.
 */
package bridetix.ball.constant;

public class PrefKeys {

    public static String prefName = "beballpref";
    public static String fcmToken = "fcm_token";
    public static String fcmTokenOld = "fcm_token_old";
    public static String coinHave = "coin_have";

    public static String cbMatchResult = "cb_match_result";

    public static String cbAccepted = "cb_accepted";

    public static String cbNews = "cb_news";

    // Involved match ids, stored as a JSON array
    public static String matchInvolve = "match_involve";

    public static String confAdsDashboard = "conf_ads_dashboard";
    public static String rewLastDaily = "rew_last_daily";
    public static String rewLastV1 = "rew_last_v1";
    public static String rewLastV2 = "rew_last_v2";
    public static String rewDailyInterval = "rew_daily_interval";
    public static String rewV1Interval = "rew_v1_interval";
    public static String rewV2Interval = "rew_v2_interval";
    public static String adsInterInterval = "ads_inter_interval";
    public static String rewMin = "rew_min";
    public static String rewMax = "rew_max";

    //static collections name from firestore
    public static String ligaCollection = "ligas";
    /**
     * The "guess" collection that FirestoreQueries.loadGuesses reads is named inline there, not in
     * this class.
     */
    public static String teamCollection = "teams";
    public static String matchCollection = "matches";
    public static String userCollection = "users";
    public static String betCollection = "bets";

    public static String claimRewardSuffix = "_claim_reward";

    public static String notSetValue = "[not_set]";
}
