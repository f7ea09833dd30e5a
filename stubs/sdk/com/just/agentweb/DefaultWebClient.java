// Stand-in for the AgentWeb library (com.just.agentweb), which is not served here: holds the
// choice of how links for other apps are treated.
package com.just.agentweb;

public class DefaultWebClient {

    /**
     * AgentWeb's enum also has a direct-open and an ask-first value.
     */
    public enum OpenOtherPageWays { DISALLOW }
}
