// Stand-in for the RiseSdk ad service's RiseSdkUnity (a plain ad stand-in): dialogs do nothing.
package com.risesdk.main;

public final class RiseSdkUnity {
    private RiseSdkUnity() {
    }

    /** Alert dialog: nothing is shown. */
    public static void ShowAlertDialog(String title, String message, String ok, Object cancel, Object listener, boolean cancelable) {
    }
}
