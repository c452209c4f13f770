package com.dormelio.contentcapture;

import com.google.inject.Inject;

import java.awt.AWTEvent;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JRootPane;

/**
 * A Swing {@link JFrame} used in content captures.
 * 
 * @see ContentCapture#registerImageModule
 */
public class SwingCaptureFrame extends JFrame
{
   /**
    * This is a fixed serialVersionUID for serialization compatibility.
    */
   private static final long serialVersionUID = 716558472426725618L;

   private JRootPane root;
   private ContentCapture contentCapture;

   /**
    * Creates a new {@link SwingCaptureFrame}.
    * 
    * @param contentCapture the content capture
    * @see JFrame#JFrame()
    */
   @Inject
   public SwingCaptureFrame(ContentCapture contentCapture)
   {
      super();
      this.contentCapture = contentCapture;
      if (contentCapture.isCapturingData())
         init();
   }

   /**
    * Creates a new {@link SwingCaptureFrame} with specified title.
    * 
    * @param title the title
    * @see JFrame#JFrame(String)
    */
   public SwingCaptureFrame(String title)
   {
      super(title);
      // This constructor uses the shared instance and skips setup when it is null or when nothing
      // is being captured.
      contentCapture = ContentCapture.instance;
      if (contentCapture != null && contentCapture.isCapturingData())
         init();
   }

   /**
    * Names the root pane after the frame and turns on window events, but only when capture is
    * active.
    */
   private void init()
   {
      root = this.getRootPane();
      root.setName(getName());
      setRootPane(this.root);
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      root.repaint();
   }
   
   @Override
   public void paint(Graphics g)
   {
      super.paint(g);

   }
}
