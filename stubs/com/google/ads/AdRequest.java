// Stand-in for the AdMob banner, which cannot be had here: a plain view of banner size that asks no ad service.
package com.google.ads;

public class AdRequest {
}
