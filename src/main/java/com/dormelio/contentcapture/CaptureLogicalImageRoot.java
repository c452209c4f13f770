package com.dormelio.contentcapture;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Set;

/**
 * Root class for capture surfaces for tiles and components which can receive tile content.
 */

public interface CaptureLogicalImageRoot
{
   /**
    * MIN_DIMENSION is 1x1 rather than 0x0, so a size based on it is never empty.
    */
   public static final Dimension MIN_DIMENSION = new Dimension(1, 1);
   /**
    * CLEAR is the color used for blank capture areas.
    */
   public static final Color CLEAR = Color.white;
   
   /**
    * Disposes of the logical image root.
    */
   public void dispose();
   
   /**
    * @return The content pane which serves as a capture content pane.
    */
   public Container getCommonRoot();
   
   /**
    * @return The lock guarding the CaptureLogicalImageRoot.
    */
   public Object getLock();
   
   /**
    * @return The size of the component which is the source of the capture data.
    */
   public Dimension getComponentSize();
   
   /**
    * @return The adjusted size of the capture data.
    */
   public Dimension getOutputSize();
   
   /**
    * @return The capture tile surface.
    */
   public Container getLogicalRoot();

   /**
    * Sets the dirty union for this logical root.
    */
   public void setDirtyUnion(int left, int top, int width, int height,
                             Container clip, int clipShift);
   
   /**
    * Paints the components marked as dirty.
    */
   public void paintDirtyComponents();
   
   /**
    * @param sub The feed subscription.
    */
   public void replayTiles(CaptureFeedSubscription sub);
   
   /**
    * @return The type of encoding currently used for the capture.
    */
   public byte getEncoding();
   
   /**
    * Returns the capture tile for the given number.
    * 
    * @param tileNumber The tile number to retrieve.
    * @return The CaptureTile for the given number.
    */
   public CaptureTile getCaptureTile(Integer tileNumber);
   
   /**
    * Returns the tile set for this capture object.
    * 
    * @return The Set containing the CaptureTiles for this capture object.
    */
   public Set getCaptureTileSet(Integer tileSetSize);
   
   /**
    * @return The size of the component which is the source of the capture data.
    */
   public Dimension getSize();

   /**
    * @param encoding The type of encoding to use for the capture.
    */
   public void setEncoding(byte encoding);
}
