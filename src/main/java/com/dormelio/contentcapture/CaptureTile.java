package com.dormelio.contentcapture;

import com.dormelio.mediastream.imageprocessing.CompressedTile;
import com.dormelio.mediastream.imageprocessing.ImageUtilities;

import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * A CaptureTile represents a 16x16 block of pixels within an image. It keeps
 * the pixel data, a CRC of that data and a compressed form of it for sending.
 */

public class CaptureTile
{
   /**
    * One CRC32 is shared by all tiles, so every use locks on it and resets it afterwards;
    * otherwise concurrent tiles would mix their checksums.
    */
   private static CRC32 crc = new CRC32();
   // opaque white
   private static int DEFAULT_FILL_COLOR = -1;

   /**
    * The raw bytes are dropped once they are compressed, so after getCompressedTile() this field
    * is null and getTileImage() no longer has data.
    */
   private byte[] tileData = null;
   private CompressedTile compressedTile = null;
   private Point tileLoc = null;
   private Integer tileNumber = null;
   private Integer crcValue = null;
   private long tileTime = 0;

   /**
    * Creates a new tile and sets the tile number to the tile containing
    * the given pixel coordinates.
    *
    * @param x The x coordinate on which the tile is anchored.
    * @param y The y coordinate on which the tile is anchored.
    * @param tileTime The time stamp for the tile.
    */
   public CaptureTile(int x, int y, long tileTime)
   {
      // The tile number comes from the pixel, and tileLoc is the tile's top-left pixel, so any x
      // or y inside the same tile gives the same tile.
      this.tileNumber = new Integer(ImageUtilities.getTileNumberFromPixel(x, y));
      this.tileLoc = ImageUtilities.getPixelFloorFromTileNumber(tileNumber);
      this.tileTime = tileTime;
      // A new tile starts empty, with null data and a null CRC, until pixel data is set.
      setTileData((int[])null);
   }

   /**
    * Creates a new tile with the given tile number that shares the data
    * of the given tile.
    *
    * @param src The tile whose data is shared.
    * @param tileNumber The tile number for this tile.
    */
   public CaptureTile(CaptureTile src, Integer tileNumber)
   {
      this.tileNumber = tileNumber;
      this.tileLoc = ImageUtilities.getPixelFloorFromTileNumber(tileNumber);
      // The byte array and compressed form are shared with src, not copied; setting new data on
      // either tile swaps in new arrays, so the other tile keeps the old data.
      this.tileData = src.tileData;
      this.compressedTile = src.compressedTile;
      this.crcValue = src.crcValue;
      this.tileTime = src.getTileTime();
   }

   /**
    * @return The location of this tile as a Point.
    */
   public Point getLoc()
   {
      return tileLoc;
   }

   /**
    * @return The tile number of this tile.
    */
   public Integer getTileNumber()
   {
      return tileNumber;
   }

   /**
    * @return The time stamp for the tile.
    */
   public long getTileTime()
   {
      return tileTime;
   }

   /**
    * Converts the given tile pixel data to bytes and computes its CRC.
    *
    * @param rawData The tile pixel data, or null to clear the tile.
    */
   public void setTileData(int[] rawData)
   {
      if (rawData != null)
      {
         int b = 0;
         // Each int pixel becomes 4 bytes in big-endian ARGB order, so 256 pixels give 1024 bytes.
         tileData = new byte[rawData.length * 4];

         for (int i=0; i<rawData.length; i++)
         {
            tileData[b++] = (byte)((rawData[i]>>24) & 0xff);
            tileData[b++] = (byte)((rawData[i]>>16) & 0xff);
            tileData[b++] = (byte)((rawData[i]>>8) & 0xff);
            tileData[b++] = (byte)(rawData[i] & 0xff);
         }
            
         synchronized (crc)
         {
            crc.update(tileData);
            crcValue = new Integer((int)crc.getValue());
            // The reset is needed so the next tile's checksum does not include this tile's bytes.
            crc.reset();
         }
      }
      else
      {
         // set tiledata to null
         tileData = null;
         // set the CRC for the tile to null
         crcValue = null;
      }

      // ALWAYS set compressed data to null
      compressedTile = null;
   }

   /**
    * Fills the 16x16 internal grid with the tile's part of the given pixel
    * data. Pixels beyond the given bounds (for non-MOD16 image sizes) are filled
    * with the default fill color. The data is stored as separate alpha, red,
    * green and blue blocks (a byte array with 16x16x4 length).
    */
   public void setTileData(int[] pixelData, int boundsWidth, int boundsHeight) throws IOException
   {
      // 16x16 pixels times 4 channels gives 1024 bytes, laid out as four planes of 256 bytes each:
      // alpha, red, green, then blue.
      tileData = new byte[1024];
      // For images whose size is not a multiple of 16, the last tiles are clipped. For example,
      // width 20 and tileLoc.x 16 give lastX 20, so columns 20 to 31 get the fill color.
      int lastX = Math.min(tileLoc.x + 16, boundsWidth);
      int lastY = Math.min(tileLoc.y + 16, boundsHeight);
      int pixel = 0;

      // used to indicate which part of the data to fill in
      int startingIndex = 0;
      int dataLength = 16*16;
      int alpha = startingIndex;
      int red = alpha+dataLength;
      int green = red+dataLength;
      int blue = green+dataLength;

      for (int y = tileLoc.y; y < (tileLoc.y + 16); y++)
      {
         for (int x = tileLoc.x; x < (tileLoc.x + 16); x++)
         {
            // The index uses boundsWidth as the row stride, so pixelData must be a full image of
            // at least boundsWidth*boundsHeight pixels.
            if (x < lastX && y < lastY)
               pixel = pixelData[x + (y * boundsWidth)];
            else
               pixel = DEFAULT_FILL_COLOR;

            tileData[alpha++] = (byte)((pixel>>24) & 0xff);
            tileData[red++] = (byte)((pixel>>16) & 0xff);
            tileData[green++] = (byte)((pixel>>8) & 0xff);
            tileData[blue++] = (byte)(pixel & 0xff);
         }
      }

      // now compute the CRC
      synchronized (crc)
      {
         crc.update(tileData);
         crcValue = new Integer((int)crc.getValue());
         crc.reset();
      }

      // set compressed data to null
      compressedTile = null;
   }

   /**
    * Sets the tile data from the tile's part of the given image.
    *
    * @param image The image from which to read the tile's data.
    */
   public void setTileData(BufferedImage image)
   {
      Point loc = ImageUtilities.getPixelFloorFromTileNumber(tileNumber);
      // This is the number of columns that actually fall inside the image, which is 16 except at
      // the right or bottom edge.
      int xOffset = Math.min(loc.x+16,image.getWidth())-loc.x;
      int yOffset = Math.min(loc.y+16,image.getHeight())-loc.y;

      try
      {
         // An edge tile reads fewer pixels into the 16-wide grid; the rest keep the fill color,
         // as in the bounds-aware setTileData.
         int[] pixelData = new int[16*16];
         Arrays.fill(pixelData, DEFAULT_FILL_COLOR);
         pixelData = image.getRGB(loc.x, loc.y,
                                  Math.min(xOffset, 16), Math.min(yOffset, 16),
                                  pixelData, 0, 16);
         setTileData(pixelData);

      }
      catch(Exception e)
      {
         // If reading fails, the trace is printed and the tile keeps its previous data and CRC.
         e.printStackTrace();
      }

      // Ensure that everything is set properly
      compressedTile = null;
   }

   /**
    * @param tileTime The time of the incoming tile.
    */
   public void setTileTime(long tileTime)
   {
      this.tileTime = tileTime;
   }

   /**
    * Compresses the byte data for the tile and returns the result as another
    * byte array.
    * 
    * @return The compressed data for the tile.
    */
   public byte[] getCompressedTile()
   {
      // Compression is lazy and happens only once per data change; later calls reuse the cached
      // result.
      if (compressedTile == null)
      {
         compressedTile = ImageUtilities.compressTileData(tileData);
         // for memory, set the tileData to null once it's sent off to be compressed
         tileData = null;
      }
      
      return compressedTile.getCompressedTile();
   }
   
   /**
    * @return The CRC for this tile.
    */
   public Integer getTileCRC()
   {
      return crcValue;
   }
   
   /**
    * Returns the image represented by this tile.
    * 
    * @return The image represented by this tile.
    */
   public Image getTileImage()
   {
      return ImageUtilities.getImageForTile(tileData);
   }
   
   /**
    * Used primarily for debugging purposes.
    * 
    * @return A string representation of this capture tile.
    */
   @Override
   public String toString()
   {
      return "Tile: CRC: " + crcValue + ", compressedTile: " + compressedTile +
         ", tileData: " + tileData + ", tileNumber: " + tileNumber + ", tileLoc: " + tileLoc;
   }
}
