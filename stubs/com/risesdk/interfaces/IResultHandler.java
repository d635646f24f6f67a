// Stand-in for the RiseSdk ad service's IResultHandler (a plain ad stand-in): the answer of a reward ad.
package com.risesdk.interfaces;

public interface IResultHandler {
    /** The ad was watched; result is the reward (a decimal coin count). */
    void onSuccess(String result);

    /** No ad was watched. */
    void onFailure(String reason);
}
