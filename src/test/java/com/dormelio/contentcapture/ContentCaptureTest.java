/*
 * Tests the shared ContentCapture instance, the always-echo set of components, and the override
 * that applies while data is echoed. A partial mock that calls the real methods runs
 * ContentCapture's own logic, and individual methods are stubbed where needed.
 */
package com.dormelio.contentcapture;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ContentCaptureTest
{
   private final ContentCapture capture = mock(ContentCapture.class, CALLS_REAL_METHODS);

   @AfterEach
   void clearInstance()
   {
      // Resets the static shared instance so that one test's instance cannot leak into the next.
      ContentCapture.setInstance(null);
   }

   @Test
   void getReturnsTheSharedInstance()
   {
      ContentCapture shared = mock(ContentCapture.class, CALLS_REAL_METHODS);
      ContentCapture.setInstance(shared);
      // get on any capture returns the instance set statically, not the object it was called on.
      assertSame(shared, capture.get());
   }

   @Test
   void alwaysEchoSetTakesComponentsWithTheirChildren()
   {
      JPanel panel = new JPanel();
      JLabel child = new JLabel("child");
      panel.add(child);

      capture.addAlwaysEcho(panel);
      assertTrue(capture.alwaysEcho(panel));
      assertTrue(capture.alwaysEcho(child));
      assertFalse(capture.alwaysEcho(new JLabel("other")));

      // Removing the parent also removes its child, which was never added on its own.
      capture.removeAlwaysEcho(panel);
      assertFalse(capture.alwaysEcho(panel));
      assertFalse(capture.alwaysEcho(child));
   }

   @Test
   void everyComponentEchoesWhileEchoingData()
   {
      // Stubbing isEchoingData to true makes alwaysEcho accept a component that was never added.
      doReturn(true).when(capture).isEchoingData();
      assertTrue(capture.alwaysEcho(new JLabel("any")));
   }
}
