package com.dormelio.contentcapture;

/**
 * Receives text typed by a remote subscriber for a text module.
 */
public interface CaptureTextInput
{
   /**
    * @param text The text that was input.
    */
   public void textInput(String text);
}
