// Stand-in for the ad service's AdSize (the real one is not served here): the banner size in dp.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
