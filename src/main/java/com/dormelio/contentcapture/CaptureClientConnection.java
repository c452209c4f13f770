package com.dormelio.contentcapture;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import javax.swing.ImageIcon;

public interface CaptureClientConnection
{
   /**
    * ACK_PIPE_TIME is a time in milliseconds; the other constants bound the ACK window and the
    * bandwidth estimate.
    */
   public static final long ACK_PIPE_TIME = 250;
   public static final int ACK_RANGE = 20;
   /**
    * 56*1000 gives a default of 56000, in bits per second when used with BITS_PER_PACKET_BYTE
    * (bytes times 8).
    */
   public static final int DEFAULT_BANDWIDTH = 56*1000;
   public static final int BITS_PER_PACKET_BYTE = 8;
   public static final int MAX_ACK_COUNT = 2;
   /**
    * Each packet carries 40 bytes of TCP/IP header in addition to its payload, for example 100
    * payload bytes count as 140 bytes on the wire.
    */
   public static final int TCIP_IP_PACKET_HEADER_LENGTH = 40;
   
   /**
    * Returns true if the ACK window is closed. In an ACK window situation data is
    * only sent if the recipient has acknowledged received packets up to within
    * the number specified by MAX_ACK_COUNT.
    * 
    * @return true if the ACK window is closed.
    */
   public boolean ackWindowClosed();
   
   /**
    * Convenience method to send an Add Feed metadata update to the client.
    * 
    * @param feedName The name of the feed.
    * @param feedType The type of the feed.
    * @param icon The feed icon.
    * @param moduleNumber The short module number for this feed.
    * @param encoding The type of image encoding to be supplied for this feed.
    * @param feedIndex The feed number to assign to the module.
    * @throws IOException if an I/O error occurs while writing the output data.
    */
   public void addFeed(String feedName, byte feedType, ImageIcon icon, short moduleNumber,
                       byte encoding, byte feedIndex) throws IOException;

   /**
    * @param sub The client connection handler.
    */
   public void addFeedSubscription(CaptureFeedSubscription sub);

   /**
    * Convenience method to send an Add Module metadata update to the client.
    * 
    * @param moduleName The name of the module.
    * @param moduleNumber A number identifying the module.
    * @throws IOException if an I/O error occurs while writing the output data.
    */
   public void addModule(String moduleName, short moduleNumber) throws IOException;

   /**
    * @return The <code>SocketChannel</code> for this client connection.
    */
   public SocketChannel getChannel();
   
   /**
    * Returns the input buffer to use for the next input data that is read from this
    * connection.
    * 
    * @return The next input buffer to read from.
    */
   public ByteBuffer getInputBuffer();
   
   /**
    * Returns the output buffer to use when writing data for this connection.
    * 
    * @return The output buffer.
    */
   public ByteBuffer getOutputBuffer();
   
   /**
    * @param sub The client connection handler.
    */
   public void removeFeedSubscription(CaptureFeedSubscription sub);
   
   /**
    * Convenience method to send a Remove Feed metadata update to the client.
    * 
    * @param feedName The name of the feed.
    * @param feedType The type of the feed.
    * @param encoding The type of image encoding being sent for this feed.
    * @param feedIndex The feed number assigned to the module.
    * @throws IOException if an I/O error occurs while writing the output data.
    */
   public void removeFeed(String feedName, byte feedType, byte encoding,
                          byte feedIndex) throws IOException;
   
   /**
    * Performs processing of the accumulated raw input data.
    */
   public void accountBlockData();
   
   /**
    * Processes the given remote controller input data.
    * 
    * @param inputData The input data sent from the remote controller.
    */
   public void processChannelInput(byte[] inputData);
   
   /**
    * Sends feed visibility information to the remote controller and associates
    * it with the given tag number.
    * 
    * @param tagNumber The number to associate with the given feed visibility.
    * @param feedVisible The feed visibility value.
    */
   public void setFeedVisible(short tagNumber, boolean feedVisible);
   /**
    * Convenience method for setting whether a feed needs data echoed to remote
    * controllers.
    * 
    * @param tagNumber The number to associate with the given condition.
    * @param conditionData The feed condition data.
    */
   public void conditionFeed(short tagNumber, byte[] conditionData);
   
   /**
    * Convenience method for sending data to a remote controller.
    * 
    * @param data The data to send.
    */
   public void sendCommand(byte[] data);
   
   /**
    * Writes any buffered output data to the remote controller over the
    * client connection channel.
    */
   public void startOutput();
   
   /**
    * @return true if the client has any data in the queue.
    */
   public boolean hasData();
   
   /**
    * Used by subscribers to retrieve data for the remote controller.
    * 
    * @param sequenceNumber The sequence number to use for a video data packet, or -1
    *        for an image tile.
    * @return The data to send.
    */
   public byte[] getData(long sequenceNumber);
   
   /**
    * Returns the running count of bytes written to this connection's channel.
    */
   public long bytesWritten();
   
   /**
    * Replaces the running byte count with the given value.
    */
   public void bytesWritten(long bytesWritten);

   /**
    * @return true if the client needs to be ack'ed.
    */
   public boolean needsAck();
   
   /**
    * Sets the ack point.
    * @return the packet number used as the ack point.
    */
   public int setAckPoint();
}
