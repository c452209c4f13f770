package com.dormelio.contentcapture;

import java.awt.Dimension;
import java.io.IOException;

/**
 * A feed subscription links one client connection to one feed and buffers the title, text, audio
 * and tile data waiting to be sent to that client.
 */
public interface CaptureFeedSubscription extends CaptureTextSubscriber
{
   /**
    * Returns the client for this feed subscription.
    * 
    * @return The client for this feed subscription.
    */
   public CaptureClientConnection getConnection();

   /**
    * Returns the name of this feed subscription.
    * 
    * @return The name of this feed subscription.
    */
   public String getFeedName();
   
   /**
    * Returns the feed index for this subscription.
    * 
    * @return The feed index for this subscription.
    */
   public short getFeedIndex();
   
   /**
    * Returns true if the feed has a new title.
    * 
    * @return true if the feed has a new title.
    */
   public boolean hasTitle();
   
   /**
    * Returns the current title of the feed or null if no title updates were made.
    * 
    * @return The current title or null if the title hasn't changed.
    */
   public String getNewTitle();
   
   /**
    * @return The current title of the feed.
    */
   public String getCurrentTitle();
   
   /**
    * Updates the feed title.
    * 
    * @param title The new title for the feed.
    * @throws IOException if an I/O error occurs.
    */
   public void setTitle(String title) throws IOException;
   
   /**
    * Emits the feed title.
    * 
    * @param title The feed title to send.
    * @throws IOException if an I/O error occurs.
    */
   public void emitTitle(String title) throws IOException;
   
   /**
    * Ends this feed subscription.
    */
   public void endSubscription();
   
   /**
    * Sends the current tiles of the feed again.
    */
   public void replayTiles();
   
   /**
    * Returns true if the text feed has text data available.
    * 
    * @return true if the text feed has text data available.
    */
   public boolean hasText();
   
   /**
    * Returns the next available data to send from this text feed.
    * 
    * @return The data to send or null if none is available.
    */
   public byte[] getText();
   
   /**
    * Sets the text received from this text feed.
    * 
    * @param feedIndex The feed index number.
    * @param text The text to set for this text feed.
    * @param append <code>true</code> if this text should be added to the end
    *        of the existing text.
    */
   @Override
   public void setText(short feedIndex, String text, boolean append) throws IOException;
   
   /**
    * Returns true if the feed has audio data available.
    * 
    * @return true if the feed has audio data available.
    */
   public boolean hasAudio();
   
   /**
    * Returns the next available data to send from this audio feed.
    * 
    * @return The data to send or null if none is available.
    */
   public byte[] getAudio();
   
   /**
    * Sends audio data for this audio feed.
    * 
    * @param subscriberAddress The numeric identifier for the sender.
    * @param ecelpData The raw ECELP data.
    * @param time The time of the event in current session time milliseconds.
    * @exception IOException if an I/O error occurs.
    */
   public void sendAudio(short subscriberAddress, byte[] ecelpData,
                         long time) throws IOException;
   
   /**
    * Sends audio token data for this audio feed.
    * 
    * @param subscriberAddress The numeric identifier for the audio subscriber.
    * @param grant <code>true</code> if the audio token has been granted.
    * @param time The time of the event in current session time milliseconds.
    */
   public void sendAudioControl(short subscriberAddress, boolean grant,
                                long time);
   
   /**
    * Returns true if the feed has video data available.
    * 
    * @return true if the feed has video data available.
    */
   public boolean hasTile();
   
   /**
    * @return true if the size of the feed has changed.
    */
   public boolean hasSizeChanged();
   
   /**
    * Sets the encoding to use to compress outgoing pictures for this feed.
    * 
    * @param encoding the encoding to use.
    */
   public void setEncoding(byte encoding);

   /**
    * @param time The time to use as timestamp.
    */
   public void setNotifyEndOfFrame(long time);
   
   /**
    * Relays the given image size to the client used for this feed subscription.
    * 
    * @param size The size of the image sent to the client.
    */
   public void setSizeChanged(Dimension size);

   /**
    * Resets the size changed flag.
    */
   public void clearSizeChanged();

   /**
    * Indicates whether the feed has activity since the last repaint.
    * 
    * @param needsRepaint true if a repaint is needed.
    * @return true if the image should be repainted again.
    */
   public boolean requestRepaint(boolean needsRepaint);

   /**
    * Indicates whether the feed has activity since the last repaint.
    * 
    * @return true if the feed has activity since the last repaint.
    */
   public boolean requestRepaint();
   
   /**
    * @return the image size sent to the client.
    */
   public Dimension getImageSize();
   
   /**
    * Used by the module to disseminate condition information.
    * 
    * @param tagNumber The number to associate with the given condition.
    * @param conditionData The condition data.
    */
   public void conditionFeed(short tagNumber, byte[] conditionData);
   
   /**
    * Gets data from the feed for process output.
    * 
    * @param sequenceNumber The sequence number to use for a video data packet, or -1
    *        for an image tile.
    * @return The data to send or null if none is available.
    * @exception IOException if an I/O error occurs.
    */
   public byte[] getTileBytes(long sequenceNumber) throws IOException;
   
   /**
    * Passes a tile to be written to the current feed.
    * 
    * @param tile The tile to write.
    */
   public void setTile(CaptureTile tile);
   
   /**
    * Convenience method to retrieve and send output data for the subscription.
    */
   @Override
   public void startOutput();
   
   /**
    * @return true if activity has been noted on the feed.
    */
   public boolean hasActivity();
   
   /**
    * Notes activity on the feed.
    */
   public void activityNoted();
   
   /**
    * Acknowledges noted activity on the feed.
    */
   public void activityAcknowledged();
   
   /**
    * @return true if the end of a frame should be notified.
    */
   public boolean notifyEndOfFrame();

   /**
    * Indicates that the feed is in the process of receiving a feed mode.
    */
   public void receiveFeedMode();

   /**
    * Indicates that the feed is monitoring the state of a feed mode sequence.
    */
   public void monitorFeedMode();
}
