package com.dormelio.contentcapture;

/**
 * Packages an incoming audio event for storage in the audio feed event buffer.
 */

public class CaptureAudioEvent
{
   /**
    * ecelpData stays null for grant and revoke events, so a null value here means this is a token
    * event rather than audio.
    */
   private byte[] ecelpData = null;
   private boolean grant = false;
   private boolean revoke = false;
   private short talkerAddress = 0;
   private long time;
   
   /**
    * @param address The numeric identifier for the audio subscriber.
    * @param ecelpData The raw ECELP data for the audio event.
    * @param time The time of the event in current session time milliseconds.
    */
   public CaptureAudioEvent(short address, byte[] ecelpData, long time)
   {
      // The talker address is set by both constructors, so every event, audio or token, says which
      // subscriber it belongs to.
      talkerAddress = address;
      this.ecelpData = ecelpData;
      this.time = time;
   }
   
   /**
    * @param address The numeric identifier for the audio subscriber.
    * @param grant true if the token is granted to the user.
    * @param time The time of the event in current session time milliseconds.
    */
   public CaptureAudioEvent(short address, boolean grant, long time)
   {
      talkerAddress = address;
      this.grant = grant;
      // A token event is exactly one of grant or revoke; the two flags are never both true or both
      // false here, and both stay false for audio events.
      revoke = !grant;
      this.time = time;
   }
   
   /**
    * @return The raw ECELP data.
    */
   public byte[] getEcelpData()
   {
      return ecelpData;
   }
   
   /**
    * @return The numeric identifier for the user that sent the event.
    */
   public short getTalkerAddress()
   {
      return talkerAddress;
   }
   
   /**
    * @return The time of the event in current session time milliseconds.
    */
   public long getTime()
   {
      return time;
   }
   
   /**
    * @return true if this object is a token grant event.
    */
   public boolean isGrant()
   {
      return grant;
   }
   
   /**
    * @return true if this object is a token revoke event.
    */
   public boolean isRevoke()
   {
      return revoke;
   }
}
