package com.dormelio.mediastream.imageprocessing;

import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * Maps pixels to 16x16 capture tiles, numbered row by row on a grid 256 tiles wide, and
 * compresses and rebuilds tile data.
 */
public class ImageUtilities
{
   private static final int TILE_SIZE = 16;
   private static final int TILES_PER_ROW = 256;

   /**
    * @param x The x coordinate of the pixel.
    * @param y The y coordinate of the pixel.
    * @return The number of the tile that holds the pixel.
    */
   public static int getTileNumberFromPixel(int x, int y)
   {
      // Example: pixel (20, 40) lies in tile row 2, column 1, so its number is 2 * 256 + 1 = 513.
      // x must stay below 4096, or the number runs into the next row's tiles.
      return (y / TILE_SIZE) * TILES_PER_ROW + x / TILE_SIZE;
   }

   /**
    * @param tileNumber The tile number.
    * @return The top-left pixel of the tile.
    */
   public static Point getPixelFloorFromTileNumber(Integer tileNumber)
   {
      // Example: tile 513 gives (16, 32). A null tileNumber throws NullPointerException on
      // unboxing.
      return new Point((tileNumber % TILES_PER_ROW) * TILE_SIZE,
                       (tileNumber / TILES_PER_ROW) * TILE_SIZE);
   }

   /**
    * Deflates the given tile data.
    *
    * @param tileData The tile bytes.
    * @return The compressed tile.
    */
   public static CompressedTile compressTileData(byte[] tileData)
   {
      Deflater deflater = new Deflater();
      deflater.setInput(tileData);
      deflater.finish();

      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      // deflate returns how many bytes it filled, so looping until finished drains output longer
      // than the 1024-byte buffer.
      while (!deflater.finished())
         out.write(buffer, 0, deflater.deflate(buffer));
      // Frees the deflater's native memory; it is not used after this.
      deflater.end();

      return new CompressedTile(out.toByteArray());
   }

   /**
    * Rebuilds a tile's image from its alpha, red, green and blue planes of 256 bytes each.
    *
    * @param tileData The tile bytes, or null.
    * @return The 16x16 image, or null when there is no data.
    */
   public static Image getImageForTile(byte[] tileData)
   {
      if (tileData == null)
         return null;

      int planeLength = TILE_SIZE * TILE_SIZE;
      BufferedImage image = new BufferedImage(TILE_SIZE, TILE_SIZE, BufferedImage.TYPE_INT_ARGB);
      for (int i = 0; i < planeLength; i++)
      {
         // Plane p of pixel i sits at i + p * 256, so tileData needs at least 1024 bytes, or this
         // throws ArrayIndexOutOfBoundsException.
         int argb = ((tileData[i] & 0xff) << 24) | ((tileData[i + planeLength] & 0xff) << 16)
            | ((tileData[i + 2 * planeLength] & 0xff) << 8) | (tileData[i + 3 * planeLength] & 0xff);
         // Pixels run row by row: i = 17 is (1, 1).
         image.setRGB(i % TILE_SIZE, i / TILE_SIZE, argb);
      }
      return image;
   }
}
