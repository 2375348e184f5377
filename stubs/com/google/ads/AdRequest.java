/* Stand-in for the ad service's SDK: a request carries nothing and asks for nothing. */
package com.google.ads;

public class AdRequest {
	public static enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}
}
