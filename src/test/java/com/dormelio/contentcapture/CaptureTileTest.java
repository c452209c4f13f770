/*
 * Tests CaptureTile behaviour: tile numbering from any pixel, white fill past the data bounds,
 * CRCs that follow the pixels, compressed bytes that inflate to four colour planes, copies placed
 * under a new number, and equal data from an image and from an int array. Each test builds its own
 * tiles, so the tests share no state.
 */
package com.dormelio.contentcapture;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.zip.Inflater;

import org.junit.jupiter.api.Test;

class CaptureTileTest
{
   /**
    * Returns size copies of one ARGB pixel; 256 of them make a full 16x16 tile.
    */
   private static int[] fill(int size, int pixel)
   {
      int[] pixels = new int[size];
      Arrays.fill(pixels, pixel);
      return pixels;
   }

   @Test
   void anyPixelOfATileGivesItsNumberAndTopLeftPixel()
   {
      // These are the corner, the far corner and an inner pixel of one tile. For (20, 40), 40 / 16
      // = 2 rows and 20 / 16 = 1 column, which gives tile 2 * 256 + 1 = 513 with its corner at
      // (16, 32).
      for (int[] pixel : new int[][] {{16, 32}, {31, 47}, {20, 40}})
      {
         CaptureTile tile = new CaptureTile(pixel[0], pixel[1], 0);
         assertEquals(2 * 256 + 1, tile.getTileNumber());
         assertEquals(new Point(16, 32), tile.getLoc());
      }
   }

   @Test
   void boundedDataFillsPixelsPastTheBoundsWithOpaqueWhite() throws Exception
   {
      // Each pixel holds its own index under full alpha, so a value read back shows which source
      // pixel it came from.
      int[] pixels = new int[20 * 20];
      for (int i = 0; i < pixels.length; i++)
         pixels[i] = 0xff000000 | i;
      CaptureTile tile = new CaptureTile(16, 16, 0);
      tile.setTileData(pixels, 20, 20);

      BufferedImage image = (BufferedImage)tile.getTileImage();
      // Tile pixel (3, 3) is frame pixel (19, 19), at index 19 + 19 * 20. Pixel (4, 3) would be x
      // = 20, which is past the width, so it reads -1, which is opaque white.
      assertEquals(0xff000000 | (19 + 19 * 20), image.getRGB(3, 3));
      assertEquals(0xff000000 | (16 + 16 * 20), image.getRGB(0, 0));
      assertEquals(-1, image.getRGB(4, 3));
      assertEquals(-1, image.getRGB(3, 4));
   }

   @Test
   void crcFollowsTheData() throws Exception
   {
      CaptureTile a = new CaptureTile(0, 0, 0);
      CaptureTile b = new CaptureTile(0, 0, 0);
      a.setTileData(fill(256, 0xff336699), 16, 16);
      b.setTileData(fill(256, 0xff336699), 16, 16);
      assertEquals(a.getTileCRC(), b.getTileCRC());

      // Only the lowest blue bit changes here, and the CRC must still differ.
      b.setTileData(fill(256, 0xff336698), 16, 16);
      assertNotEquals(a.getTileCRC(), b.getTileCRC());
   }

   @Test
   void compressedBytesInflateToTheFourPlanes() throws Exception
   {
      CaptureTile tile = new CaptureTile(0, 0, 0);
      tile.setTileData(fill(256, 0x11223344), 16, 16);
      byte[] compressed = tile.getCompressedTile();

      Inflater inflater = new Inflater();
      inflater.setInput(compressed);
      // A 1024-byte buffer that inflate fills exactly, with the inflater then finished, shows the
      // stream holds the four 256-byte planes and nothing more.
      byte[] planes = new byte[1024];
      assertEquals(1024, inflater.inflate(planes));
      assertTrue(inflater.finished());
      byte[] expected = new byte[1024];
      Arrays.fill(expected, 0, 256, (byte)0x11);
      Arrays.fill(expected, 256, 512, (byte)0x22);
      Arrays.fill(expected, 512, 768, (byte)0x33);
      Arrays.fill(expected, 768, 1024, (byte)0x44);
      assertArrayEquals(expected, planes);
      assertNull(tile.getTileImage());
   }

   @Test
   void sharingTileKeepsItsOwnNumberWithTheSameData() throws Exception
   {
      CaptureTile src = new CaptureTile(0, 0, 0);
      src.setTileData(fill(256, 0xff00ff00), 16, 16);
      // The second argument becomes the copy's tile number. Tile 257 is row 1, column 1, so its
      // corner is (16, 16).
      CaptureTile copy = new CaptureTile(src, 257);

      assertEquals(257, copy.getTileNumber());
      assertEquals(new Point(16, 16), copy.getLoc());
      assertEquals(src.getTileCRC(), copy.getTileCRC());
      assertArrayEquals(src.getCompressedTile(), copy.getCompressedTile());
   }

   @Test
   void dataFromAnImageMatchesTheSamePixelsAsInts()
   {
      BufferedImage image = new BufferedImage(32, 16, BufferedImage.TYPE_INT_ARGB);
      int[] pixels = new int[256];
      for (int i = 0; i < pixels.length; i++)
      {
         // The factor 997 gives each pixel a different colour. The largest value, 255 * 997 =
         // 254235, still stays below the alpha byte.
         pixels[i] = 0xff000000 | (i * 997);
         image.setRGB(16 + i % 16, i / 16, pixels[i]);
      }
      CaptureTile fromImage = new CaptureTile(16, 0, 0);
      fromImage.setTileData(image);
      CaptureTile fromInts = new CaptureTile(16, 0, 0);
      fromInts.setTileData(pixels);

      assertEquals(fromInts.getTileCRC(), fromImage.getTileCRC());
   }

   @Test
   void edgeTileFromAnImageIsPaddedWithTheFillColor()
   {
      BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
      // The expected tile is white except for the 4x4 corner inside the 20x20 image.
      int[] pixels = fill(256, -1);
      for (int y = 0; y < 4; y++)
         for (int x = 0; x < 4; x++)
         {
            pixels[y * 16 + x] = 0xff102030;
            image.setRGB(16 + x, 16 + y, 0xff102030);
         }
      CaptureTile fromImage = new CaptureTile(16, 16, 0);
      fromImage.setTileData(image);
      CaptureTile fromInts = new CaptureTile(16, 16, 0);
      fromInts.setTileData(pixels);

      assertEquals(fromInts.getTileCRC(), fromImage.getTileCRC());
   }
}
