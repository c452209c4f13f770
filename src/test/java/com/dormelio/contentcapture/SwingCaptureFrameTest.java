/*
 * Tests which ContentCapture decides whether a SwingCaptureFrame names its root pane after itself.
 * A frame built by Guice uses the injected capture, while a titled frame uses the shared static
 * instance. Each test sets the unused source to the opposite state, so the assertions show which
 * one the frame consulted.
 */
package com.dormelio.contentcapture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;

import com.google.inject.Guice;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SwingCaptureFrameTest
{
   private SwingCaptureFrame frame;

   private static ContentCapture capture(boolean capturing)
   {
      ContentCapture capture = mock(ContentCapture.class, CALLS_REAL_METHODS);
      doReturn(capturing).when(capture).isCapturingData();
      return capture;
   }

   private static SwingCaptureFrame inject(ContentCapture capture)
   {
      // Binds the given capture as the ContentCapture instance and lets Guice construct the frame.
      return Guice.createInjector(binder -> binder.bind(ContentCapture.class).toInstance(capture))
         .getInstance(SwingCaptureFrame.class);
   }

   @AfterEach
   void dispose()
   {
      ContentCapture.setInstance(null);
      // Releases the frame's native window resources after each test.
      if (frame != null)
         frame.dispose();
   }

   @Test
   void injectedFrameNamesItsRootPaneWhileCapturing()
   {
      // The shared instance here is not capturing, so a named root pane can only come from the
      // injected one.
      ContentCapture.setInstance(capture(false));
      frame = inject(capture(true));
      assertEquals(frame.getName(), frame.getRootPane().getName());
   }

   @Test
   void injectedFrameLeavesItsRootPaneUnnamedWhenNotCapturing()
   {
      ContentCapture.setInstance(capture(true));
      frame = inject(capture(false));
      assertNull(frame.getRootPane().getName());
   }

   @Test
   void titledFrameFollowsTheSharedInstance()
   {
      ContentCapture.setInstance(capture(true));
      frame = new SwingCaptureFrame("Board");
      assertEquals(frame.getName(), frame.getRootPane().getName());
   }

   @Test
   void titledFrameWithNoSharedInstanceLeavesItsRootPaneUnnamed()
   {
      // With no shared instance set, the titled frame leaves the root pane name null and does not
      // fail.
      frame = new SwingCaptureFrame("Board");
      assertNull(frame.getRootPane().getName());
   }
}
