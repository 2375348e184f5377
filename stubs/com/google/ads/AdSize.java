/* Stand-in for the ad service's SDK: banner sizes. */
package com.google.ads;

public enum AdSize {
	SMART_BANNER
}
