// Stand-in for an ad network's mediation adapter, named only in the ad request's extras.
package com.google.ads.mediation.nend;

public class NendAdapter {
    public enum InterstitialType {
        TYPE_VIDEO
    }
}
