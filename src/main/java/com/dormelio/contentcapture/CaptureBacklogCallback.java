package com.dormelio.contentcapture;

/**
 * Callback class for clients with a backlog of output buffers to transmit.
 */

public interface CaptureBacklogCallback
{
   /**
    * Called so the client can supply data for the given feed subscription
    * in order to empty the feed's backlog.
    * 
    * @param feedSubscription The feed subscription for which to supply data.
    */
   public void captureBacklogCallback(CaptureFeedSubscription feedSubscription);
}
