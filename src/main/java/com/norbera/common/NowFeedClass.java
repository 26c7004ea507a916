package com.norbera.common;

/**
 * A feed shown on the home ("now") page. Only its handler interface is used: the home screen
 * implements it to hear of feed updates.
 */
public class NowFeedClass {
    public interface NowFeedHandler {
        void NowFeedUpdate(NowFeedInterface nowFeed);
    }
}
