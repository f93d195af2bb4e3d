/*
 * Small static helpers. One clears a WebView's focus. One gives the WebView focus after a delay
 * and resets the activity's soft-input mode. One reports whether a year-month-day date has been
 * reached in Shanghai local time. The helpers share no state.
 */
package com.a.a.common;

import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import org.meteoroid.core.l;

public final class AppUtils {

    public static final void clearWebViewFocus(WebView view) {
        view.clearFocus();
    }

    public static final void requestWebViewFocusDelayed(final WebView webView, long delayMillis) {
        // The Runnable runs delayMillis later through l.getHandler(), so by then the WebView may
        // be null or hidden; hence the check inside it.
        l.getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (webView != null && webView.isShown()) {
                    webView.requestFocus(View.FOCUS_DOWN);
                }
                // Runs even when webView is null or not shown, so every call resets the window's
                // soft-input mode.
                l.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }

        }, delayMillis);
    }

    /**
     * Compares the given date against today in GMT+8 (Asia/Shanghai). month is 1-based, hence myTime.month + 1.
     * The target day itself already counts as expired.
     */
    public static final boolean isDateExpired(int year, int month, int date) {
        Time myTime = new Time("Asia/Shanghai");
        myTime.setToNow();
        Log.d("isDateExpired?", "Current date is " + myTime.year + "-" + (myTime.month + 1) + "-" + myTime.monthDay + " and target time is " + year + "-" + month + "-" + date);
        // Any year before the current one falls through to true. Within the current year the date
        // also counts as expired unless its month is later, or its month matches and its day is
        // later.
        if (year >= myTime.year) {
            if (year > myTime.year) {
                Log.d("isDateExpired?", "Not reach the date.");
                return false;
            } else if (year == myTime.year && month > myTime.month + 1) {
                Log.d("isDateExpired?", "Not reach the date.");
                return false;
            } else if (year == myTime.year && month == myTime.month + 1 && date > myTime.monthDay) {
                Log.d("isDateExpired?", "Not reach the date.");
                return false;
            }
        }
        Log.d("isDateExpired?", "Yeah, the date is expired.");
        return true;
    }

}
