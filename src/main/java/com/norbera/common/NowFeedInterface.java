package com.norbera.common;

/**
 * A feed handed to NowFeedClass.NowFeedHandler.NowFeedUpdate.
 */
public interface NowFeedInterface {
}
