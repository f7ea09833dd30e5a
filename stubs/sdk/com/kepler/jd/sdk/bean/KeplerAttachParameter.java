// Stand-in for the JD Kepler SDK, which is not served here:
// extra tracking values sent with a page; the stand-in sends none.
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
