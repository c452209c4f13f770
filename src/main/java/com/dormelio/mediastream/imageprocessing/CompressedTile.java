package com.dormelio.mediastream.imageprocessing;

/**
 * The deflated bytes of one capture tile.
 */
public class CompressedTile
{
   private byte[] compressedTile;

   /**
    * @param compressedTile The deflated tile bytes.
    */
   public CompressedTile(byte[] compressedTile)
   {
      // The array is kept as passed in, not copied, so later writes to it show through
      // getCompressedTile.
      this.compressedTile = compressedTile;
   }

   /**
    * @return The deflated tile bytes.
    */
   public byte[] getCompressedTile()
   {
      return compressedTile;
   }
}
