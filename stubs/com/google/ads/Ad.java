/* Stand-in for the ad service's SDK: no ad network is reached. */
package com.google.ads;

public interface Ad {
}
