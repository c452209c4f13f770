package com.dormelio.contentcapture;

import java.io.IOException;

/**
 * Base type for anything that receives text updates keyed by feed index; CaptureFeedSubscription
 * extends it.
 */
public interface CaptureTextSubscriber
{
   /**
    * Convenience method to retrieve and send output data for the subscription.
    */
   public void startOutput();

   /**
    * Sets text received from one of the text fields.
    * 
    * @param feedIndex The numeric identifier of the sending text feed.
    * @param text The text to send
    * @param append The state of the append flag
    * @exception IOException if an I/O error occurs while setting the text.
    */
   public void setText(short feedIndex, String text, boolean append) throws IOException;
}
