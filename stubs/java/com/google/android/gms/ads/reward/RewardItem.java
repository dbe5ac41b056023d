// Stand-in for the reward of a watched video; the app reads nothing from it.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
