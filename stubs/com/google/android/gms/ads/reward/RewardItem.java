// Stand-in for a Google Mobile Ads reward: what watching a rewarded video earned.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
