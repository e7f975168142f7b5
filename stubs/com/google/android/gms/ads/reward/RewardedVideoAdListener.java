/** Stand-in for AdMob's RewardedVideoAdListener: a() loaded, d() closed; b, c, e, f opened, started, left app, completed. */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void onRewarded(RewardItem item);

    void a();

    void b();

    void c();

    void d();

    void e();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void f();
}
