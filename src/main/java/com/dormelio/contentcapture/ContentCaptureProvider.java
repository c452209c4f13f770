package com.dormelio.contentcapture;

/**
 * Interface to be exposed by providers supplying singleton access to a Content Capture object.
 */

public interface ContentCaptureProvider
{
   /**
    * Initializes the provider.
    */
   public void init();

   /**
    * @return The Content Capture object to use.
    */
   public ContentCapture get();
}
