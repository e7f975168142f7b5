/** Stand-in for AdMob's RewardItem (plain ad stand-in): the reward handed to onRewarded. */
package com.google.android.gms.ads.reward;

public class RewardItem {

    RewardItem() {
    }
}
