// Stand-in for the RiseSdk ad service (a plain ad stand-in): no ads are shown. A reward ad answers
// onFailure unless setNextReward(..) was called first; its answer comes on the main looper.
package com.risesdk.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.risesdk.interfaces.IResultHandler;

public final class RiseSdk {
    private static final RiseSdk INSTANCE = new RiseSdk();

    private String nextReward;

    private RiseSdk() {
    }

    public static RiseSdk Instance() {
        return INSTANCE;
    }

    /** Test hook: the next showRewardAd answers onSuccess(reward), once. */
    public void setNextReward(String reward) {
        nextReward = reward;
    }

    public void onCreate(Activity activity) {
    }

    public void onStart() {
    }

    public void onResume(Activity activity) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onExit() {
    }

    /** Nothing is consumed. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void showAd(String placement) {
    }

    public void showBanner(String placement, Object options) {
    }

    public void closeBanner() {
    }

    /** How often the more-games page was asked for (none is shown here). */
    public int moreShown;

    public void showMore() {
        moreShown++;
    }

    public void rate() {
    }

    /** Answers on the main looper: onSuccess with the reward set by setNextReward, else onFailure. */
    public void showRewardAd(final IResultHandler handler) {
        final String reward = nextReward;
        nextReward = null;
        if (handler == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (reward != null)
                    handler.onSuccess(reward);
                else
                    handler.onFailure("no ad");
            }
        });
    }
}
