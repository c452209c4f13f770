package com.dormelio.contentcapture;

import com.dormelio.util.ApplicationProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.HashSet;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Abstract base for the content capture implementation used by the program,
 * with a shared instance and a set of components that always echo data.
 */

public abstract class ContentCapture
{
   /**
    * This is the shared instance set by setInstance; it stays null until then, so callers must
    * check for null.
    */
   public static ContentCapture instance = null;
   /**
    * The set is static, so the exceptions are shared by every ContentCapture instance.
    */
   private static HashSet<JComponent> repaintExceptions = new HashSet<JComponent>();
   
   /**
    * Sets the ContentCapture instance to be used by the program.
    */
   public static void setInstance(ContentCapture i)
   {
      instance = i;
   }
   
   /**
    * Indicates whether the component always echoes data, either because data
    * is being echoed or because it is in the repaint exception set.
    * 
    * @param comp The JComponent to check.
    * @return true if the component always echoes data.
    */
   public boolean alwaysEcho(JComponent comp)
   {
      // While echoing is on, every component counts as always echoing, whatever the exception set
      // holds.
      return (isEchoingData() || repaintExceptions.contains(comp));
   }

   /**
    * Adds a JComponent to the repaint manager exception set.
    * 
    * @param comp The JComponent that needs repaint notification as a plug-in.
    */
   public void addAlwaysEcho(JComponent comp)
   {
      alwaysEcho(comp, true);
   }

   /**
    * Adds or removes the specified JComponent and its JComponent children
    * to/from the repaint manager exception set.
    * 
    * @param comp The JComponent to add to or remove from the exceptions set.
    * @param add Whether to add or remove the JComponent from the exceptions set.
    */
   private void alwaysEcho(JComponent comp, boolean add)
   {
      JComponent child;
     
      if (add)
         repaintExceptions.add(comp);
      else
         repaintExceptions.remove(comp);
      
      // Only JComponent descendants are added or removed, recursively. Children added later are
      // not included unless this is called again.
      for (int i=0; i<comp.getComponentCount(); i++)
      {
         if (comp.getComponent(i) instanceof JComponent)
         {
            child = (JComponent)comp.getComponent(i);
            alwaysEcho(child, add);
         }
      }
   }
   
   /**
    * Removes a JComponent from the repaint manager exception set.
    * 
    * @param comp The JComponent.
    */
   public void removeAlwaysEcho(JComponent comp)
   {
      alwaysEcho(comp, false);
   }
   
   /**
    * @return The current ContentCapture instance.
    */
   public ContentCapture get()
   {
      // This returns the static instance, not this object.
      return instance;
   }
   
   /**
    * Registers an image module and its corresponding root container.
    * 
    * @param moduleName The name of the module to add to the capture environment.
    * @param author The name of the author of the module.
    * @param root The root container that holds the image module's feeds.
    * @param moduleIcon The icon to use for the module in playback.
    * @param encoding The type of encoding to use for the module's image data.
    * @param error Any error encountered while registering the module.
    * @return The resulting ContentCapture.
    */
   public abstract ContentCapture registerImageModule(String moduleName, String author,
         Container root, ImageIcon moduleIcon, byte encoding, byte error);
   
   /**
    * Registers a text module.
    * 
    * @param moduleName The name of the module to add to the capture environment.
    * @param author The name of the author of the module.
    * @param backLogCallback The module's text backlog callback.
    * @param callback The module's text input callback.
    * @param moduleIcon The icon to use for the module in playback.
    * @param encoding The type of encoding to use for the module's data.
    * @param error Any error encountered while registering the module.
    * @return The resulting ContentCapture.
    */
   public abstract ContentCapture registerTextModule(String moduleName, String author,
         CaptureBacklogCallback backLogCallback, CaptureTextInput callback,
         ImageIcon moduleIcon, byte encoding, byte error);
   
   /**
    * Registers an audio module.
    * 
    * @param moduleName The name of the module to add to the capture environment.
    * @param author The name of the author of the module.
    * @param moduleIcon The icon to use for the module in playback.
    * @param encoding The type of encoding to use for the module's data.
    * @param error Any error encountered while registering the module.
    * @return The resulting ContentCapture.
    */
   public abstract ContentCapture registerAudioModule(String moduleName, String author,
         ImageIcon moduleIcon, byte encoding, byte error);
   
   /**
    * Bind an already registered image module with added components.
    * 
    * @param moduleName The name of the module.
    * @param author The name of the author of the module.
    * @param component The component to bind.
    * @return true if the component was bound to the capture module.
    */
   public abstract boolean bindImageComponent(String moduleName, String author,
                                              Container component);
   
   /**
    * @return The recording button for content capture.
    */
   public abstract AbstractButton getContentCaptureRecordingButton();
   
   /**
    * @return True if a content capture implementation is available.
    */
   public abstract boolean isContentCaptureEnabled();
   
   /**
    * @return true if data is currently being captured.
    */
   public abstract boolean isCapturingData();
   
   /**
    * @return true if data is currently being echoed.
    */
   public abstract boolean isEchoingData();
   
   /**
    * Notifies subscribers and the capture module that condition data has changed.
    * 
    * @param conditionData The condition data.
    */
   public abstract void setConditionData(byte[] conditionData);
   
   /**
    * Sends audio data for this audio feed.
    * 
    * @param subscriberAddress The numeric identifier for the audio subscriber.
    * @param ecelpData The raw ECELP data.
    */
   public abstract void sendAudio(short subscriberAddress, byte[] ecelpData);
   
   /**
    * Sends audio token data for this audio feed.
    * 
    * @param subscriberAddress The numeric identifier for the audio subscriber.
    * @param grant <code>true</code> if the audio token has been granted.
    */
   public abstract void sendAudioGrant(short subscriberAddress, boolean grant);

   /**
    * Sends an index mark.
    * 
    * @param markType The type of mark to send.
    * @param name The name of the index mark.
    * @param value The value of the index mark.
    * @param offset The time offset of the index mark.
    */
   public abstract void sendIndexMark(String markType, String name, String value, long offset);

   /**
    * @param sessionName The name of the current session.
    */
   public abstract void setSessionName(String sessionName);
   
   /**
    * Sends text.
    * 
    * @param prefixedText The text to send.
    */
   public abstract void setText(String prefixedText);
   
   /**
    * Sends text with the given ID.
    * 
    * @param textID The ID of the text.
    * @param text The text to send.
    */
   public abstract void setText(short textID, String text);
   
   /**
    * Stores the current session time.
    * 
    * @param sessionTime The current session time.
    */
   public abstract void setTime(long sessionTime);
   
   /**
    * @param title The new capture session title.
    */
   public abstract void setTitle(String title);

   /**
    * @param feedVisible The feed visibility.
    */
   public abstract void setFeedVisible(boolean feedVisible);
   
   /**
    * @param parent The parent component for any dialog shown.
    * @return true if the application may quit.
    */
   public abstract boolean canQuit(Component parent);

   /**
    * Iconifies the given frame if data is not being echoed.
    * 
    * @param parent The frame to iconify.
    */
   public abstract void iconifyIfNotEchoing(Frame parent);

   /**
    * Processes content capture arguments.
    * 
    * @param appProperties The application properties to read arguments from.
    */
   public abstract void processArguments(ApplicationProperties appProperties);

   /**
    * @return The delay to use when sending, in milliseconds. 
    */
   public abstract int getSendDelay();

   /**
    * Unsubscribes the given client from the named feed.
    */
   public abstract void unsubscribeFromFeed(String feedName, CaptureClientConnection client);

   /**
    * @return The feed index for the given feed name.
    */
   public abstract short getFeedIndex(String feedName);

   /**
    * Adds the given client to the client list for this content capture implementation.
    *
    * @param clientStream The client connection handler.
    */
   public abstract void addClient(CaptureClientConnection clientStream);

   /**
    * @return true if the tileset size can be increased.
    */
   public abstract boolean allowUpscale();

   /**
    * @param feedIndex The feed index.
    * @return The feed associated with the given feed index.
    */
   public abstract ContentCapture getFeed(short feedIndex);

   /**
    * @param feedName The name of the feed to retrieve.
    * @return The feed identified by the given feed name.
    */
   public abstract ContentCapture getFeed(String feedName);

   /**
    * @param feedIndex The feed index for which to retrieve the feed name.
    * @return The feed name associated with the given feed index value.
    */
   public abstract String getFeedName(short feedIndex);


   /**
    * @return The name of the feed associated with this object.
    */
   public abstract String getFeedName();

   /**
    * @return The capture image root.
    */
   public abstract CaptureLogicalImageRoot getImageRoot();
   
   /**
    * @return The image size being used by the capture session.
    */
   public abstract Dimension getImageSize();

   /**
    * Accepts text input from a subscriber.
    *
    * @param text The text input.
    */
   public abstract void acceptSubscriberTextInput(String text);

   /**
    * Indicates whether the image size has been set for this session.
    *
    * @return true if the image size has been set, or false if it has not.
    */
   public abstract boolean isImageSizeSet();

   /**
    * Sends the given image tiles.
    *
    * @param tiles The tiles to send.
    */
   public abstract void sendImageTiles(CaptureTile[] tiles);

   /**
    * @param time The time from which to return session time.
    * @return The session time for the given time stamp.
    */
   public abstract long sessionTime(long time);

   /**
    * @return The current session time.
    */
   public abstract long sessionTime();

   /**
    * @param imageSize The size of the image sent to the client.
    */
   public abstract void setSizeChanged(Dimension imageSize);
   
   /**
    * Subscribes the given client connection to the named feed.
    */
   public abstract void subscribeFeed(String feedName, CaptureClientConnection cnx,
                                      boolean emitImage);
   
   /**
    * Starts the capture session.
    */
   public abstract void start();
   
   /**
    * Shuts down the capture session.
    */
   public abstract void shutdown();
}
