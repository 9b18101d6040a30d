package com.facebook.ads;

/**
 * Stand-in for the ad SDK's ad type: no network and no real ad.
 */
public interface Ad
{
}
