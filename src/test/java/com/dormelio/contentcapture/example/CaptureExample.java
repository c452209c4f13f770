/*
 * Builds a 40x20 test picture and writes a module, a feed, the image size, every 16x16 tile as
 * compressed image data, a text packet and an audio packet into one byte stream. It then reads the
 * packets back in order and prints each command name with its decoded fields. This shows how the
 * encoders and the getPacket, getPacketCommand and getter calls pair up across a stream.
 */
package com.dormelio.contentcapture.example;

import com.dormelio.contentcapture.CaptureAudioEvent;
import com.dormelio.contentcapture.CaptureTile;
import com.dormelio.contentcapture.ContentCaptureIOPacketUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Cuts a small image into capture tiles, writes a module, a feed, its tiles, a text and an audio
 * event into one packet stream, then reads the stream back and prints each packet.
 */
public class CaptureExample
{
   /**
    * Runs the example.
    *
    * @param args Not used.
    * @throws IOException if a tile or packet cannot be written or read.
    */
   public static void main(String[] args) throws IOException
   {
      int width = 40;
      int height = 20;
      short feedIndex = 1;
      long time = 1000;

      BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      // Draws a blue field with a yellow diagonal, so the tiles hold different content.
      Graphics2D g = image.createGraphics();
      g.setColor(Color.blue);
      g.fillRect(0, 0, width, height);
      g.setColor(Color.yellow);
      g.drawLine(0, 0, width - 1, height - 1);
      g.dispose();
      // Gets all pixels in row-major order with a scan width equal to the image width. This
      // matches the width and height later passed to setTileData.
      int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);

      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(ContentCaptureIOPacketUtils.encodeAddModule("Whiteboard", (short) 7));
      out.write(ContentCaptureIOPacketUtils.encodeAddFeed("Board", ContentCaptureIOPacketUtils.IMAGE_FEED,
            feedIndex, (short) 7, null, ContentCaptureIOPacketUtils.EMBEDDED_UI_PANEL,
            ContentCaptureIOPacketUtils.WHITEBOARD_LAYER));
      out.write(ContentCaptureIOPacketUtils.encodeSetImageSize(width, height, feedIndex, time));
      // Steps by the tile size: x takes 0, 16 and 32, and y takes 0 and 16, giving six tiles
      // numbered 0, 1, 2, 256, 257 and 258. The column at 32 holds only 8 image pixels and the row
      // at 16 holds only 4. CaptureTileTest expects the rest of such tiles to be filled with
      // white.
      for (int y = 0; y < height; y += 16)
      {
         for (int x = 0; x < width; x += 16)
         {
            CaptureTile tile = new CaptureTile(x, y, time);
            // Each tile receives the whole frame and takes only its own 16x16 region from it,
            // using its corner and the frame bounds.
            tile.setTileData(pixels, width, height);
            out.write(ContentCaptureIOPacketUtils.encodeImageData(tile.getCompressedTile(),
                  tile.getTileNumber(), feedIndex, time));
         }
      }
      out.write(ContentCaptureIOPacketUtils.encodeTextData("Hello, board", (short) 2, time, (short) 5));
      CaptureAudioEvent audio = new CaptureAudioEvent((short) 5, new byte[] {1, 2, 3, 4}, time);
      out.write(ContentCaptureIOPacketUtils.encodeCaptureAudioEvent(audio, (short) 3));

      DataInputStream in = new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
      // For a ByteArrayInputStream, available gives the bytes still unread, so the loop stops
      // after the last packet.
      while (in.available() > 0)
      {
         // getPacket removes the length prefix, so getPacketCommand and the getters work on the
         // command and body only.
         byte[] packet = ContentCaptureIOPacketUtils.getPacket(in);
         byte command = ContentCaptureIOPacketUtils.getPacketCommand(packet);
         // The command byte is used as the index into CMD_NAMES.
         System.out.println(ContentCaptureIOPacketUtils.CMD_NAMES[command] + " " + describe(command, packet));
      }
   }

   private static String describe(byte command, byte[] packet)
   {
      // Every command written above has a case here; any other command prints only its name.
      switch (command)
      {
         case ContentCaptureIOPacketUtils.ADD_MODULE:
            return "module " + ContentCaptureIOPacketUtils.getModuleIndexFromAdd(packet) + " \""
               + ContentCaptureIOPacketUtils.getModuleNameFromAdd(packet) + "\"";
         case ContentCaptureIOPacketUtils.ADD_FEED:
            return "feed " + ContentCaptureIOPacketUtils.getFeedIndexFromAdd(packet) + " \""
               + ContentCaptureIOPacketUtils.getFeedNameFromAdd(packet) + "\" of module "
               + ContentCaptureIOPacketUtils.getModuleIndexFromFeedAdd(packet) + ", type "
               + ContentCaptureIOPacketUtils.getFeedTypeFromAdd(packet) + ", layer "
               + ContentCaptureIOPacketUtils.getFeedLayerFromAdd(packet);
         case ContentCaptureIOPacketUtils.SET_IMAGE_SIZE:
            return "feed " + ContentCaptureIOPacketUtils.getImageSetFeedIndex(packet) + ", "
               + ContentCaptureIOPacketUtils.getImageWidth(packet) + "x"
               + ContentCaptureIOPacketUtils.getImageHeight(packet) + " at "
               + ContentCaptureIOPacketUtils.getImageSizeTime(packet);
         case ContentCaptureIOPacketUtils.IMAGE_DATA:
            return "feed " + ContentCaptureIOPacketUtils.getImageFeedIndex(packet) + ", tile "
               + ContentCaptureIOPacketUtils.getImageTileNumber(packet) + ", "
               + ContentCaptureIOPacketUtils.getImageData(packet).length + " compressed bytes at "
               + ContentCaptureIOPacketUtils.getImageTime(packet);
         case ContentCaptureIOPacketUtils.TEXT_DATA:
            return "feed " + ContentCaptureIOPacketUtils.getTextFeedIndex(packet) + ", author "
               + ContentCaptureIOPacketUtils.getAuthor(packet) + " at "
               + ContentCaptureIOPacketUtils.getTextTime(packet) + ": \""
               + ContentCaptureIOPacketUtils.getText(packet) + "\"";
         // The event built with audio bytes was encoded as AUDIO_DATA, so it is handled here, with
         // talker 5 and 4 bytes.
         case ContentCaptureIOPacketUtils.AUDIO_DATA:
            return "feed " + ContentCaptureIOPacketUtils.getAudioFeedIndex(packet) + ", talker "
               + ContentCaptureIOPacketUtils.getAudioTalker(packet) + ", "
               + ContentCaptureIOPacketUtils.getAudioData(packet).length + " audio bytes at "
               + ContentCaptureIOPacketUtils.getAudioTime(packet);
         default:
            return "";
      }
   }
}
