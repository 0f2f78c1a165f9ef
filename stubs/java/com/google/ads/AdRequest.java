// Stand-in for the old AdMob SDK's ad request, which no registry serves.
package com.google.ads;

/**
 * Empty, unlike the SDK's request, which takes keywords and test devices.
 */
public class AdRequest {
}
