// Stand-in for the JD Kepler SDK, which is not served here:
// reports what became of an openAppWebViewPage request.
package com.kepler.jd.Listener;

public interface OpenAppAction {

    /** tag 0: the JD app opened the page; 3: the JD app is not installed. */
    void onStatus(int tag, String url);
}
