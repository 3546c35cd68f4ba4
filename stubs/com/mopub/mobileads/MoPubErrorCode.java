// Stand-in for the MoPub ad SDK, which no registry serves: the stand-in ads never fail, so no code is given.
package com.mopub.mobileads;

/**
 * Empty, unlike MoPub's.
 */
public enum MoPubErrorCode {
}
