package com.dormelio.contentcapture;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p/>
 * All data is encoded in SIGNED form.
 */
public class ContentCaptureIOPacketUtils {
    public static final String[] CMD_NAMES = new String[]{
            "ADD_FEED",
            "REMOVE_FEED",
            "SUBSCRIBE_FEED",
            "UNSUBSCRIBE_FEED",
            "REQUEST_ACK_PACKET",
            "ACK_PACKET",
            "TITLE_TEXT",
            "TEXT_DATA",
            "IMAGE_DATA",
            "AUDIO_DATA",
            "SET_IMAGE_SIZE",
            "SET_FEED_VISIBLE",
            "SET_BANDWIDTH",
            "REQUEST_REPAINT",
            "DUPLICATE_TILES",
            "RE_SUBSCRIBE_FEED",
            "CONDITION_FEED",
            "FEED_ACTIVITY",
            "FEED_ACTIVITY_ACK",
            "MONITOR_FEED",
            "RECEIVE_FEED",
            "AUDIO_GRANT",
            "AUDIO_REVOKE",
            "ADD_PARTICIPANT",
            "REMOVE_PARTICIPANT",
            "CREATE_GROUP",
            "DELETE_GROUP",
            "RENAME_GROUP",
            "ADD_MODULE",
            "SESSION_NAME",
            "SESSION_CONTROL",
            "INDEX_MARK"
    };

    public static final String[] SESSON_CONTROL_NAMES = new String[]{
            "Start Recording",
            "Stop Recording"
    };

    /**
     * Flags stating that no particular address applies to the packet
     */
    public static final short NO_ADDRESS = -1;

    /**
     * Flags stating that the current location must be used to generate appropriate join packet
     */
    public static final short JOIN_ADDRESS = -2;


    /**
     * Index to the data section containing the packet length
     */
    private static final int PACKET_LENGTH_INDEX = 0;

    /**
     * Index to the data section containing the packet command type
     */
    private static final int PACKET_COMMAND_INDEX = 2;

    /**
     * The length of the data packet header
     */
    private static final int HEADER_LENGTH = 3;

    /**
     * The offset of the packet header from the start of the buffer
     */
    private static final int HEADER_OFFSET = 2;

    /**
     * The number of bytes used by a byte
     */
    private static final int BYTE_LENGTH = 1;

    /**
     * The number of bytes used by a short
     */
    private static final int SHORT_LENGTH = 2;

    /**
     * The number of bytes used by an int
     */
    private static final int INT_LENGTH = 4;

    /**
     * The number of bytes used by a long
     */
    private static final int LONG_LENGTH = 8;

    /**
     * The minimum length of a duplicate tile definition packet
     */
    public static final int DUPLICATE_DEFINITION_HEADER_LENGTH = 7;

    /**
     * The length of an individual tile duplication definition entry
     */
    public static final int DUPLICATE_DEFINITION_ENTRY_LENGTH = SHORT_LENGTH;

    public static final byte AUDIO_UI_PANEL = 1;

    public static final byte EMBEDDED_UI_PANEL = 2;

    public static final byte FRAMED_UI_PANEL = 3;

    public static final byte MESSAGING_UI_PANEL = 4;

    public static final byte PARTICIPANT_INFO_PANEL = 5;

    public static final byte AUDIO_LAYER = 10;

    public static final byte WHITEBOARD_LAYER = 20;

    public static final byte APP_SHARE_LAYER = 30;

    public static final byte PARTICIPANT_INFO_LAYER = 50;

    public static final byte DIRECT_MESSAGING_LAYER = 60;

    public static final byte VIDEO_LAYER = 70;

    public static final byte SET_REPAINT_STRATEGY = 0;

    public static final byte SET_ENCODING = 1;

    public static final byte LOSSY_ENCODING = 0;

    public static final byte LOSSLESS_ENCODING = 1;

    public static final String APP_SHARE = "App Share";

    public static final String AUDIO = "Audio";

    public static final String CAPTION = "Caption";

    public static final String CHAT = "Chat";

    public static final String VIDEO = "Video";

    public static final String WHITEBOARD = "Whiteboard";

    /**
     * Packet of this type add a FEED to the feed list
     * Packet of this type CAN be dispatched via a FEED
     */
    public static final byte ADD_FEED = 0x00;

    /**
     * Packet of this type remove a FEED from the feed list
     * Packet of this type CAN be dispatched via a FEED
     */
    public static final byte REMOVE_FEED = 0x01;

    /**
     * Packet of this type Mark from client to server registering a feed as being of interest
     * Packet of this type is NOT dispatched via a FEED
     */
    public static final byte SUBSCRIBE_FEED = 0x02;

    /**
     * Packet of this type Mark from client to server unregistering a feed as being of interest
     * Packet of this type is NOT dispatched via a FEED
     */
    public static final byte UNSUBSCRIBE_FEED = 0x03;

    /**
     * Packet of this type request a ACK or PACKET from the other side
     * Packet of this type CAN be dispatched via a FEED
     */
    public static final byte REQUEST_ACK_PACKET = 0x04;

    /**
     * Packet of this type respond to a request  ACK or PACKET from the other side
     * Packet of this type CAN be dispatched via a FEED
     */
    public static final byte ACK_PACKET = 0x05;

    /**
     * Packet of this type dispatched to inform client that a feed is available.
     * Packet of this type is always dispatched via a FEED
     */
    public static final byte TITLE_TEXT = 0x06;

    /**
     * Packet of this type was received from other side of connection.
     * Packet of this type is always dispatched via a FEED
     * This is for text feeds
     */
    public static final byte TEXT_DATA = 0x07;

    /**
     * Packet of this type was received from other side of connection.
     * Packet of this type is always dispatched via a FEED
     * This contains data for the specified tile
     */
    public static final byte IMAGE_DATA = 0x08;

    /**
     * Packet of this type was received from other side of connection.
     * Packet of this type is always dispatched via a FEED
     */
    public static final byte AUDIO_DATA = 0x09;

    /**
     * Packet of this type is sent when client ImageFeedLayer changes size
     * Packet of this type CAN be dispatched via a FEED
     */
    public static final byte SET_IMAGE_SIZE = 0x0A;

    /**
     * Packet of this type is sent when client EITHER FINISHES creating or conversely destroying a feed
     * Packet of this type CAN be dispatched via a FEED
     */
    public static final byte SET_FEED_VISIBLE = 0x0B;

    /**
     * This type of packet can be dispatched to exchange current bandwidth settings.
     * Packet of this type CAN be dispatched via a FEED Named    int.
     * This is for media feeds
     */
    public static final byte SET_BANDWIDTH = 0x0C;

    /**
     * This type of packet can be dispatched to request a repaint of a feed.
     * Packet of this type CAN be dispatched via a FEED
     * This is for media feeds
     */
    public static final byte REQUEST_REPAINT = 0x0D;

    /**
     * This type of packet can be dispatched to exchange tiling duplication.
     * Packet of this type CAN be dispatched via a FEED
     * This is for media feeds
     */
    public static final byte DUPLICATE_TILES = 0x0E;

    /**
     * Used to establish and artificial subscription to a feed
     * Packet of this type is NOT dispatched via a FEED
     */
    public static final byte RE_SUBSCRIBE_FEED = 0x0F;

    /**
     * Used to condition a feed. The nature of the condition data is undefined from the
     * feed and layer perspectives.  The model is responsible for setting the data
     * and providing any generated packet in the ContentCaptureLayer.
     * The receiving decoder has the corresponding responsibility
     * of initializing the feed appropriately.
     * Packet of this type is dispatched via a FEED
     */
    public static final byte CONDITION_FEED = 0x10;

    /**
     * Used to indicate that data has been received on a local feed.  The data can be either
     * a value, representative of audio, or, otherwise, of a graphical nature.  Data
     * that has been received on a remote feed is represented in other ways.
     */

    public static final byte FEED_ACTIVITY = 0x11;

    /**
     * Used to acknowledge that a FEED_ACTIVITY packet has been received on the remote
     * side of the network.
     */

    public static final byte FEED_ACTIVITY_ACK = 0x12;


    /**
     * Used to request that activity on the feed be regularly reported over the network.
     */

    public static final byte MONITOR_FEED = 0x13;

    /**
     * Used to represent audio data received on the feed, though not indicative of
     * activity on the feed.
     * RECEIVE_FEED is different from FEED_ACTIVITY in that RECEIVE_FEED indiates
     * that a ContentFeed has received something while FEED_ACTIVITY indicates
     * that a feed (any feed for which feed-level activity might be of interest), has
     * something that can actually be displayed.
     * MONITOR_FEED indicates that regular updates of remote feed activity is requested
     * and should be sent over the network at a rate determined by the model and not the feed
     */

    public static final byte RECEIVE_FEED = 0x14;

    /**
     * Indicates that the target side of the connect has been granted the rights to
     * send audio data for the talker
     */

    public static final byte AUDIO_GRANT = 0x15;

    /**
     * Indicates that the target side of the connect has been revoked the rights to
     * send audio data for the talker
     */

    public static final byte AUDIO_REVOKE = 0x16;


    /**
     * Adds a participant to the client list
     */

    public static final byte ADD_PARTICIPANT = 0x17;

    /**
     * Removes a participant from the client list
     */

    public static final byte REMOVE_PARTICIPANT = 0x18;


    /**
     * Creates a group
     */

    public static final byte CREATE_GROUP = 0x19;

    /**
     * Deletes a group
     */

    public static final byte DELETE_GROUP = 0x1a;

    /**
     * Renames a group
     */

    public static final byte RENAME_GROUP = 0x1b;

    /**
     * Sent from the server immediately upon connection to notify the client of the
     * FixedContentModule instance of which a particular module is part.
     */

    public static final byte ADD_MODULE = 0x1c;

    /**
     * Sent by the server to indicate the name and start time of the session
     */

    public static final byte SESSION_NAME = 0x1d;

    /**
     * Sent by the client to indicate that a particular action, indicated by the
     * contained byte command, should be taken regarding recording. This is used
     * to signal that a recording should start or be stopped.
     */

    public static final byte SESSION_RECORD = 0x1e;

    /**
     * Sent by the client to indicate a location in the stream at which an index
     * can be smartly marked. Using the time as the determiner of location, the
     * server places the mark at the first eventStamp in the stream that equals
     * or exceeds the target time.
     */

    public static final byte INDEX_MARK = 0x1f;

    public static final byte SESSION_CONTROL_START_RECORDING = 0;

    public static final byte SESSION_CONTROL_STOP_RECORDING = 1;


    /**
     * Used to indicate that the feed is of type ImageFeed
     */
    public static final byte IMAGE_FEED = 0x00;

    /**
     * Used to indicate that the feed is of type AudioFeed
     */
    public static final byte AUDIO_FEED = 0x01;

    /**
     * Used to indicate that the feed is of type TextIOFeed
     */
    public static final byte TEXT_IO_FEED = 0x02;

    /**
     * Used to indicate that the feed is of type TextOFeed
     */
    public static final byte TEXT_O_FEED = 0x03;

    /**
     * Used to indicate that the feed is of type ParticipantListFeed
     */

    public static final byte PARTICIPANT_FEED = 0x04;

    /**
     * The common internal names for the feeds
     */
    public static final String[] FEED_NAMES =
            new String[]{"Image", "Audio", "Text", "Participant"};

    /**
     * Convert content data to an ADD_FEED packet
     *
     * @param aLayerName      used to uniquely identify the layer and, hence, feed
     * @param aFeedTypeIndex  the type of the feed, one of IMAGE_FEED, AUDIO_FEED, TEXT_IO_FEED,
     *                        TEXT_O_FEED or PARTICIPANT_FEED
     * @param aFeedIndex      index of the feed in the layer.
     * @param aModuleIndex    the index of the module to which the feed and layer belong
     * @param aFeedDescriptor the icon bytes of the feed
     * @param panelMode       indicates in which type of UI panel the feed is located
     * @param layerOrdinal    indicates the layer to which the feed belongs
     * @return packet bytes
     */
    public static byte[] encodeAddFeed(
            String aLayerName,
            byte aFeedTypeIndex,
            short aFeedIndex,
            short aModuleIndex,
            byte[] aFeedDescriptor,
            byte panelMode,
            byte layerOrdinal) {
        return encodeAddRemoveFeed(aLayerName, aFeedTypeIndex, ADD_FEED, aFeedIndex,
                aModuleIndex, aFeedDescriptor, panelMode, layerOrdinal);
    }

    /**
     * Convert content data to a REMOVE_FEED packet
     *
     * @param aLayerName     used to uniquely identify the layer and, hence, feed
     * @param aFeedTypeIndex the type of the feed, one of IMAGE_FEED, AUDIO_FEED, TEXT_IO_FEED,
     *                       TEXT_O_FEED or PARTICIPANT_FEED
     * @param aFeedIndex     index of the feed in the layer.
     * @param panelMode      indicates in which type of UI panel the feed is located
     * @param layerOrdinal   indicates the layer to which the feed belongs
     * @return packet bytes
     */
    public static byte[] encodeRemoveFeed(
            String aLayerName,
            byte aFeedTypeIndex,
            short aFeedIndex,
            byte panelMode,
            byte layerOrdinal) {
        // Removal carries module index 0 and an empty icon, so the layout stays identical to
        // ADD_FEED and the same getters apply to both.
        return encodeAddRemoveFeed(aLayerName, aFeedTypeIndex, REMOVE_FEED, aFeedIndex,
                (short) 0, null, panelMode, layerOrdinal);
    }

    /**
     * Code generic to the ADD_FEED and REMOVE_FEED cases
     */
    private static byte[] encodeAddRemoveFeed(String aLayerName,
                                              byte aFeedTypeIndex, byte aFeedCommand, short aFeedIndex,
                                              short aModuleIndex,
                                              byte[] aFeedIcon, byte panelMode, byte layerOrdinal) {

        // A null icon is sent as a zero length with no bytes; the decoder then returns an empty
        // array, not null.
        int iconLength = aFeedIcon == null ? 0 : aFeedIcon.length;
        // The packet is sized using the name's char count, but the bytes copied come from getBytes
        // in the default charset; these agree only when each char encodes to one byte.
        byte[] dataStream = encodeHeader(aFeedCommand,
                HEADER_LENGTH + SHORT_LENGTH + SHORT_LENGTH +
                        BYTE_LENGTH + BYTE_LENGTH + BYTE_LENGTH + SHORT_LENGTH +
                        iconLength + aLayerName.length());
        int dataIndex = HEADER_LENGTH;
        dataIndex = encodeShort(dataStream, dataIndex, aFeedIndex);
        dataIndex = encodeShort(dataStream, dataIndex, aModuleIndex);


        dataStream[dataIndex++] = aFeedTypeIndex;
        dataStream[dataIndex++] = panelMode;
        dataStream[dataIndex++] = layerOrdinal;

        // A length cast to short wraps for icons over 32767 bytes; the decoder clips any negative
        // length to zero.
        dataIndex = encodeShort(dataStream, dataIndex, (short) iconLength);
        if (iconLength > 0) {
            System.arraycopy(aFeedIcon, 0, dataStream, dataIndex, iconLength);
            dataIndex += iconLength;
        }

        // layer name must be a string
        byte[] tmpString = aLayerName.getBytes();
        System.arraycopy(tmpString, 0, dataStream, dataIndex, tmpString.length);
        return dataStream;
    }

    /**
     * Conditional a feed by using available data
     *
     * @param feedIndex     the index of the feed to condition
     * @param conditionFeed the condition data
     * @return the packet
     */

    public static byte[] encodeConditionFeed(short feedIndex,
                                             byte[] conditionFeed) {
        // Null condition data is encoded as length 0; getConditionFeed then returns an empty
        // array.
        int conditionFeedLength = conditionFeed == null ? 0 : conditionFeed.length;
        byte[] dataStream = encodeHeader(CONDITION_FEED,
                HEADER_LENGTH + 2 * SHORT_LENGTH + conditionFeedLength);
        int dataIndex = HEADER_LENGTH;
        dataIndex = encodeShort(dataStream, dataIndex, feedIndex);
        dataIndex = encodeShort(dataStream, dataIndex, (short) conditionFeedLength);
        if (conditionFeedLength > 0) {
            System.arraycopy(conditionFeed, 0, dataStream, dataIndex, conditionFeedLength);
            dataIndex += conditionFeedLength;
        }
        return dataStream;
    }

    /**
     * Extracts the feed index from a conditioned feed
     *
     * @param pkt the conditioned feed packet
     * @return the index of the feed
     */

    public static short getFeedIndexFromConditionFeed(byte[] pkt) {
        // Offset 2 - 2 + 1 = 1: the first payload short sits right after the command byte in the
        // received body.
        return decodeShort(pkt, PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH);
    }


    /**
     * Convert feed name from decoded packet to String
     *
     * @return deocded feed name
     */
    public static String getFeedNameFromAdd(byte[] pkt) {
        int dataIndex = HEADER_LENGTH + SHORT_LENGTH + SHORT_LENGTH +
                BYTE_LENGTH + BYTE_LENGTH + BYTE_LENGTH + SHORT_LENGTH;
        // dataIndex here is the encoder offset 3+2+2+1+1+1+2 = 12; minus HEADER_OFFSET and the
        // icon length short gives body offset 8, where the icon length was written.
        int iconSize = decodeShort(pkt, dataIndex - HEADER_OFFSET - SHORT_LENGTH);
        // The icon length is clipped to the bytes present, so a damaged length cannot push the
        // name start past the end of the packet.
        iconSize = boundedLength(pkt, dataIndex - HEADER_OFFSET, iconSize);
        // With a 4-byte icon the name starts at body offset 12 + 4 - 2 = 14 and runs to the end of
        // the packet.
        dataIndex += iconSize - HEADER_OFFSET;
        // Decoded with the platform default charset, as the encoder writes it; the name has no
        // length prefix and takes everything after the icon.
        return new String(pkt, dataIndex, pkt.length - dataIndex);
    }

    /**
     * Gets the feed Index from a decoded feed add/remove packet
     *
     * @param aCodedAddFeedPktData the encoded data packet
     * @return the feed index
     */
    public static short getFeedIndexFromAdd(byte[] aCodedAddFeedPktData) {
        return decodeShort(aCodedAddFeedPktData, PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH);
    }

    /**
     * Gets the module index from a decoded feed add packet
     *
     * @param packet the touched up packet data of add feed packet
     * @return the short index of the module (or the module marker we add)
     */
    public static short getModuleIndexFromFeedAdd(byte[] packet) {
        // Body offset 3: past the command byte and the feed index short.
        return decodeShort(packet, BYTE_LENGTH + SHORT_LENGTH);
    }

    /**
     * Gets type from decoded feed add packet
     *
     * @return deocded feed type byte
     */
    public static byte getFeedTypeFromAdd(byte[] aCodedAddFeedPktData) {
        // Body offset 5, after command, feed index and module index; panel mode follows at 6 and
        // layer ordinal at 7.
        return aCodedAddFeedPktData[BYTE_LENGTH + SHORT_LENGTH + SHORT_LENGTH];
    }

    public static byte getFeedPanelModeFromAdd(byte[] aCodedAddFeedPktData) {
        return aCodedAddFeedPktData[BYTE_LENGTH + SHORT_LENGTH + SHORT_LENGTH + BYTE_LENGTH];
    }

    public static byte getFeedLayerFromAdd(byte[] aCodedAddFeedPktData) {
        return aCodedAddFeedPktData[BYTE_LENGTH + SHORT_LENGTH + SHORT_LENGTH + BYTE_LENGTH + BYTE_LENGTH];
    }


    /**
     * Get the feed icon from the add feed packet
     *
     * @param aCodedAddFeedPktData the packet data
     * @return the icon data
     */
    public static byte[] getFeedIconFromAdd(byte[] aCodedAddFeedPktData) {
        // Body offset 8 holds the icon length; the icon bytes begin at 10.
        int dataIndex = BYTE_LENGTH + SHORT_LENGTH + SHORT_LENGTH +
                BYTE_LENGTH + BYTE_LENGTH + BYTE_LENGTH;
        int iconSize = decodeShort(aCodedAddFeedPktData, dataIndex);

        dataIndex += SHORT_LENGTH;
        // A negative or oversized length yields a shorter or empty icon rather than an exception.
        iconSize = boundedLength(aCodedAddFeedPktData, dataIndex, iconSize);
        byte[] feedIcon = new byte[iconSize];
        if (iconSize > 0) {
            System.arraycopy(aCodedAddFeedPktData, dataIndex, feedIcon, 0, iconSize);
        }
        return feedIcon;
    }

    /**
     * Get the condition feed from the packet
     *
     * @param aCodedConditionFeedPktData the packet data
     * @return the condition data
     */
    public static byte[] getConditionFeed(byte[] aCodedConditionFeedPktData) {
        // Body offset 3 holds the condition data length, written after the feed index short.
        int dataIndex = BYTE_LENGTH + SHORT_LENGTH;
        int conditionFeedSize = decodeShort(aCodedConditionFeedPktData, dataIndex);

        dataIndex += SHORT_LENGTH;
        conditionFeedSize = boundedLength(aCodedConditionFeedPktData, dataIndex, conditionFeedSize);
        byte[] conditionFeed = new byte[conditionFeedSize];
        if (conditionFeedSize > 0) {
            System.arraycopy(aCodedConditionFeedPktData, dataIndex, conditionFeed, 0, conditionFeedSize);
        }
        return conditionFeed;
    }

    /**
     * Encode a FeedActivity packet
     *
     * @param index The feed index we're creating the packet to covey activity on
     * @return the packet
     */

    public static byte[] encodeFeedActivity(short index) {
        return encodeFeedActivityIndex(ContentCaptureIOPacketUtils.FEED_ACTIVITY, index);
    }

    /**
     * Generic method for encoding a packet with the given command and feed index.
     *
     * @param command the FeedActivity packet command
     * @param index   the index
     * @return the packet
     */
    private static byte[] encodeFeedActivityIndex(byte command, short index) {
        byte[] dataStream = encodeHeader(command,
                HEADER_LENGTH + SHORT_LENGTH);
        int dataIndex = HEADER_LENGTH;
        // The returned index is not needed; the packet is exactly header plus one short.
        encodeShort(dataStream, dataIndex, index);

        return dataStream;
    }

    /**
     * Given a particular activity packet, this method extracts the index
     *
     * @param packet the packet of activity information
     * @return the feed index
     */

    public static short getActivityFeedIndex(byte[] packet) {
        return decodeShort(packet, PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH);
    }

    /**
     * Encodes a FeedActivityAck packet
     *
     * @param index the feed index for which the ack is being sent
     * @return the packet
     */

    public static byte[] encodeFeedActivityAck(short index) {
        return encodeFeedActivityIndex(ContentCaptureIOPacketUtils.FEED_ACTIVITY_ACK, index);
    }

    /**
     * Encodes a MonitorFeed packet
     *
     * @param index the feed index for which the monitoring is requested
     * @return the packet
     */

    public static byte[] encodeFeedMonitor(short index) {
        return encodeFeedActivityIndex(ContentCaptureIOPacketUtils.MONITOR_FEED, index);
    }

    /**
     * Encode a ReceiveFeed packet
     *
     * @param index The feed index we're creating the packet to covey activity on
     * @return the packet
     */

    public static byte[] encodeReceiveFeed(short index) {
        return encodeFeedActivityIndex(ContentCaptureIOPacketUtils.RECEIVE_FEED, index);
    }

    /**
     * Creates an add module packet. This packet is sent from the server to the
     * client in order to apprise the client (and client model) of future
     * additions to this ContentModule marker
     *
     * @param moduleName  the human-readable name of the module
     * @param moduleIndex the marker for the module
     * @return the packet
     */

    public static byte[] encodeAddModule(String moduleName, short moduleIndex) {
        // Size counts name chars, yet the copy writes getBytes output; these match only for
        // single-byte default-charset encodings.
        byte[] dataStream = encodeHeader(ADD_MODULE,
                HEADER_LENGTH + SHORT_LENGTH + moduleName.length());
        int dataIndex = HEADER_LENGTH;
        encodeShort(dataStream, dataIndex, moduleIndex);
        dataIndex += SHORT_LENGTH;

        byte[] nameArray = moduleName.getBytes();
        System.arraycopy(nameArray, 0, dataStream, dataIndex, nameArray.length);

        return dataStream;
    }

    /**
     * Extracts the module name from an add module packet
     *
     * @param packet the add module packet
     * @return the module name
     */

    public static String getModuleNameFromAdd(byte[] packet) {
        // Name starts at body offset 3, after command and the module index short, and takes the
        // rest of the packet.
        int dataIndex = BYTE_LENGTH + SHORT_LENGTH;
        return new String(packet, dataIndex, packet.length - dataIndex);
    }


    /**
     * Extracts the index from an add module packet
     *
     * @param packet the add module packet
     * @return the module index
     */

    public static short getModuleIndexFromAdd(byte[] packet) {
        return decodeShort(packet, PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH);
    }

    /**
     * Encode a subscribe to feed packet using feed name to subscribe
     *
     * @param aFeedToSubscribe feed name to subscribe
     * @return packet bytes
     */
    public static byte[] encodeSubscribeFeed(String aFeedToSubscribe) {
        return encodeSubscribeUnsubscribeFeed(aFeedToSubscribe, ContentCaptureIOPacketUtils.SUBSCRIBE_FEED);
    }

    /**
     * Encodes a ReSubscribeFeed packet. This packet differs from a SUBSCRIBE_FEED packet
     * by virtue of the fact that it doesn't actually check off/"subscribe" any corresponding
     * feeds.  Rather, the RE_SUBSCRIBE_FEED packet actually causes a feed to construct
     * itself and then become "subscribed".
     *
     * @param aFeedToSubscribe feed name to subscribe
     * @return packet bytes
     */
    public static byte[] encodeReSubscribeFeed(String aFeedToSubscribe) {
        return encodeSubscribeUnsubscribeFeed(aFeedToSubscribe, ContentCaptureIOPacketUtils.RE_SUBSCRIBE_FEED);
    }

    /**
     * Encode a unsubscribe of the feed packet using feed name to unsubscribe
     *
     * @param aFeedToUnsubscribe feed name to unsubscribe
     * @return packet bytes
     */
    public static byte[] encodeUnsubscribeFeed(String aFeedToUnsubscribe) {
        return encodeSubscribeUnsubscribeFeed(aFeedToUnsubscribe, ContentCaptureIOPacketUtils.UNSUBSCRIBE_FEED);
    }

    /**
     * Method to extract feed name from a ContentCaptureIOPacket packet
     *
     * @param aCodedFeedPktData passed packet byte array
     * @return feed name from packet data
     */
    public static String getFeedNameFromSubscription(byte[] aCodedFeedPktData) {
        // Subscription packets carry only the name, so it starts right after the command byte.
        int dataIndex = BYTE_LENGTH;
        return new String(aCodedFeedPktData, dataIndex, aCodedFeedPktData.length - dataIndex);
    }


    /**
     * Code generic to the SUBSCRIBE_FEED and UNSUBSCRIBE_FEED cases
     */
    private static byte[] encodeSubscribeUnsubscribeFeed(String aFeedToSubscribe, byte aCommand) {

        // Same char-count sizing as other name packets: multi-byte characters in the default
        // charset would not fit.
        byte[] dataStream = encodeHeader(aCommand,
                HEADER_LENGTH + aFeedToSubscribe.length());
        // feed name must be a string
        byte[] tmpString = aFeedToSubscribe.getBytes();
        System.arraycopy(tmpString, 0, dataStream,
                HEADER_LENGTH, tmpString.length);
        return dataStream;
    }

    /**
     * Construction of a RequestAcknowledge
     *
     * @param aNumber is used to identify each ack individually
     * @return packet bytes
     */
    public static byte[] encodeRequestAck(int aNumber) {
        return encodeRequestAcknowledgeAck(aNumber, ContentCaptureIOPacketUtils.REQUEST_ACK_PACKET);
    }

    /**
     * Construction of a acknowledge acknowledge
     *
     * @param aNumber is used to identify each ack individually
     * @return a constructed acknowledge packet
     */
    public static byte[] encodeAcknowledgeAck(int aNumber) {
        return encodeRequestAcknowledgeAck(aNumber, ContentCaptureIOPacketUtils.ACK_PACKET);
    }

    /**
     * Code generic to the REQUEST_ACK_PACKET and ACK_PACKET cases
     */
    private static byte[] encodeRequestAcknowledgeAck(int aNumber, byte aCommand) {

        byte[] dataStream = encodeHeader(aCommand,
                HEADER_LENGTH + INT_LENGTH);
        // encode number to byte[]
        int dataIndex = HEADER_LENGTH;
        encodeInt(dataStream, dataIndex, aNumber);
        return dataStream;
    }

    /**
     * Extracts the identifying number from a request or acknowledge ack paket.
     *
     * @param packet the request/ack packet
     * @return the identifying number
     */
    public static int getAckNumber(byte[] packet) {
        // Ack number is a 4-byte big-endian int at body offset 1.
        return decodeInt(packet, PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH);
    }

    /**
     * Encodes a request to set the visibility of the feed
     *
     * @param feedIndex  the feed index
     * @param visible    true if the feed is to be visible
     * @param timeStamp  the time stamp of the request
     * @return the encoded packet
     */
    public static byte[] encodeVisibleSetting(short feedIndex, boolean visible, long timeStamp) {

        byte[] dataStream = encodeHeader(SET_FEED_VISIBLE,
                HEADER_LENGTH + SHORT_LENGTH + BYTE_LENGTH + LONG_LENGTH);
        // encode number to byte[]
        int dataIndex = HEADER_LENGTH;
        dataIndex = encodeShort(dataStream, dataIndex, feedIndex);
        // Visibility is one byte, 1 or 0; getVisibleState treats any value other than 1 as false.
        dataStream[dataIndex++] = visible ? (byte) 1 : (byte) 0;
        encodeLong(dataStream, dataIndex, timeStamp);
        return dataStream;
    }

    /**
     * Returns the feed index from the visibility tracking packet
     *
     * @param packet the packet data
     * @return the feed index
     */
    public static short getVisibleFeedIndex(byte[] packet) {
        return decodeShort(packet, PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH);

    }

    /**
     * Returns the visibility state from a visibility tracking packet
     *
     * @param packet the packet data
     * @return the visibility state
     */
    public static boolean getVisibleState(byte[] packet) {
        // Body offset 3: after command and the feed index short.
        return packet[PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH + SHORT_LENGTH] == 1;
    }

    /**
     * Returns the time of the visibility state from a visibility tracking packet
     *
     * @param packet the packet data
     * @return the time of the state
     */
    public static long getVisibleTime(byte[] packet) {
        // Body offset 4: after command, feed index and the visibility byte.
        return decodeLong(packet, PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH +
                SHORT_LENGTH + BYTE_LENGTH);
    }

    /**
     * Encodes a request to repaint the model
     *
     * @param feedIndex the feedIndex at which we wish the repaint to occur or NO_ADDRESS.
     * @param timeStamp the time at which the request was made
     * @return the encoded packet
     */
    public static byte[] encodeRequestRepaint(short feedIndex, long timeStamp) {

        byte[] dataStream = encodeHeader(REQUEST_REPAINT,
                HEADER_LENGTH + SHORT_LENGTH + LONG_LENGTH);
        int dataIndex = HEADER_LENGTH;
        dataIndex = encodeShort(dataStream, dataIndex, feedIndex);
        encodeLong(dataStream, dataIndex, timeStamp);
        return dataStream;
    }

    /**
     * Extracts the feed index from a repaint request packet
     *
     * @param packet the packet data
     * @return the feed index
     */
    public static short getRepaintFeedIndex(byte[] packet) {
        return decodeShort(packet, PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH);

    }

    /**
     * Extracts the time stamp from a repaint request packet
     *
     * @param packet the packet data
     * @return the time stamp
     */
    public static long getRepaintTime(byte[] packet) {
        return decodeLong(packet, PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH +
                SHORT_LENGTH);
    }

    /**
     * Encode a bandwidth setting packet
     *
     * @param aBandWith number that describe bandwith
     * @return packet bytes
     */
    public static byte[] encodeBandwidthSetting(int aBandWith) {

        byte[] dataStream = encodeHeader(SET_BANDWIDTH,
                HEADER_LENGTH + INT_LENGTH);
        // encode number to byte[]
        int dataIndex = HEADER_LENGTH;
        encodeInt(dataStream, dataIndex, aBandWith);
        return dataStream;
    }

    /**
     * Returns bandwidth from bandwidth packet
     *
     * @param packet the packet data
     * @return the bandwidth
     */
    public static int getBandwidth(byte[] packet) {
        return decodeInt(packet, PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH);
    }

    /**
     * Construction of description of duplicated ImageFeed tiles
     *
     * @param feedIndex     the index of the ImageFeed
     * @param leaderTile    the tile number of the tile that has been duplicated
     * @param duplicateTile the vector of tile numbers of duplicates (Integers)
     * @param timeStamp     the time stamp
     * @return packet bytes
     */
    public static byte[] encodeDuplicateTileDefinition(short feedIndex, Integer leaderTile,
                                                       Vector duplicateTile, long timeStamp) {

        // Room for the leader tile plus one short per duplicate: with 3 duplicates the body after
        // the timestamp is 8 bytes.
        byte[] dataStream = encodeHeader(DUPLICATE_TILES,
                HEADER_LENGTH + SHORT_LENGTH + LONG_LENGTH +
                        (duplicateTile.size() + 1) * SHORT_LENGTH);

        int dataIndex = HEADER_LENGTH;
        dataIndex = encodeShort(dataStream, dataIndex, feedIndex);
        dataIndex = encodeLong(dataStream, dataIndex, timeStamp);
        // Tile numbers are narrowed to shorts; values outside the short range wrap.
        dataIndex = encodeShort(dataStream, dataIndex, leaderTile.shortValue());
        for (Enumeration e = duplicateTile.elements(); e.hasMoreElements();) {
            Integer tileNumber = (Integer) e.nextElement();
            dataIndex = encodeShort(dataStream, dataIndex, tileNumber.shortValue());
        }
        return dataStream;
    }

    /**
     * Extracts duplicate tile numbers from a duplicate tile packet
     *
     * @param packet the packet from which to extract the numbers
     * @return a short[] containing the leader tile number followed by the duplicate tile numbers
     */
    public static short[] getDuplicateTiles(byte[] packet) {
        int counter = 0;
        // Tile count comes from body length minus the feed index and timestamp, but also includes
        // the command byte; for leader plus 3 duplicates the body is 1+2+8+8 = 19, giving
        // (19-10)/2 = 4 tiles.
        int tileCount = (packet.length - SHORT_LENGTH - LONG_LENGTH)
                / SHORT_LENGTH;
        short[] tiles = new short[tileCount];
        // Tiles begin at body offset 11, after command, feed index and timestamp; the leader comes
        // first in the returned array.
        int dataIndex = BYTE_LENGTH + SHORT_LENGTH + LONG_LENGTH;

        for (int i = 0; i < tileCount; i += 1) {
            tiles[i] = decodeShort(packet, dataIndex);
            dataIndex += SHORT_LENGTH;
        }
        return tiles;
    }

    /**
     * Extracts the feed index from a duplicate tile packet.
     *
     * @param packet the packet from which to extract the index
     * @return the feed index
     */
    public static short getDuplicateTilesFeedIndex(byte[] packet) {
        return decodeShort(packet, PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH);
    }


    /**
     * Extract the time of the duplicate tile instructions.  This is the time
     * at which the instructions were sensed to apply
     *
     * @param packet the packet from which to extract the time
     * @return the time stamp
     */
    public static long getDuplicateTilesTime(byte[] packet) {
        // Body offset 3: the timestamp follows the feed index.
        return decodeLong(packet,
                BYTE_LENGTH + SHORT_LENGTH);
    }


    /**
     * Create a text packet for platform.
     *
     * @param aText     the text to set
     * @param feedIndex the feed index
     * @param time      the time of the retrieved text
     * @param moduleID  the author of this text
     * @return a constructed TEXT packet
     */
    public static byte[] encodeTextData(String aText, short feedIndex, long time,
                                        short moduleID) {
        return encodeTextualData(aText, ContentCaptureIOPacketUtils.TEXT_DATA, feedIndex, time, moduleID);
    }

    /**
     * Create a title text packet for platform.
     *
     * @param aText     the title to set
     * @param feedIndex the feed index
     * @param time      the time of the retrieved text
     * @return a constructed TITLE_TEXT packet
     */
    public static byte[] encodeTitleData(String aText, short feedIndex, long time) {
        // Title text carries NO_ADDRESS in the author field.
        return encodeTextualData(aText, ContentCaptureIOPacketUtils.TITLE_TEXT, feedIndex, time, NO_ADDRESS);
    }

    /**
     * Create a text packet for platform
     *
     * @param aText     the text string to encode
     * @param command   the actual command of the packet
     * @param feedIndex the feed index
     * @param time      the time of the retrieved text
     * @param moduleID  the author of the text
     * @return a constructed text packet
     */
    private static byte[] encodeTextualData(String aText, byte command,
                                            short feedIndex, long time,
                                            short moduleID) {

        // aText will be encoded as two bytes per char
        byte[] dataStream = encodeHeader(command,
                HEADER_LENGTH + SHORT_LENGTH + LONG_LENGTH + SHORT_LENGTH + (2 * aText.length()));

        int dataIndex = HEADER_LENGTH; // message length + command
        dataIndex = encodeShort(dataStream, dataIndex, feedIndex);
        dataIndex = encodeLong(dataStream, dataIndex, time);
        dataIndex = encodeShort(dataStream, dataIndex, moduleID);
        // Each char is written as two big-endian bytes, so supplementary characters travel as
        // their two surrogate chars.
        dataIndex = encodeUTFString(dataStream, dataIndex, aText);
        return dataStream;
    }

    /**
     * Gets the author from a decoded text data packet
     * as either a TITLE_TEXT OR TEXT_DATA packet
     *
     * @param aCodedTextPktData encoded data packet
     * @return decoded author
     */
    public static short getAuthor(byte[] aCodedTextPktData) {
        // Author short at body offset 11, after command, feed index and time.
        int dataIndex = BYTE_LENGTH + SHORT_LENGTH + LONG_LENGTH;
        return decodeShort(aCodedTextPktData, dataIndex);
    }

    /**
     * Gets the text from a decoded TITLE_TEXT OR TEXT_DATA packet
     *
     * @param aCodedTextPktData encoded data packet
     * @return decoded title text
     */
    public static String getText(byte[] aCodedTextPktData) {
        int dataStartIndex = BYTE_LENGTH +
                SHORT_LENGTH + LONG_LENGTH + SHORT_LENGTH;
        // Text has no length prefix; it runs to the end of the packet, two bytes per char, an odd
        // trailing byte being dropped.
        int stringLength = (aCodedTextPktData.length - dataStartIndex) / 2;
        return decodeUTFString(aCodedTextPktData, dataStartIndex, stringLength);
    }


    /**
     * Gets the feed index from a TITLE_TEXT or TEXT_DATA packet
     *
     * @param aCodedTextPktData encoded data packet to extract feed finex from
     * @return decoded feed index
     */
    public static short getTextFeedIndex(byte[] aCodedTextPktData) {
        return decodeShort(aCodedTextPktData,
                PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH);
    }

    /**
     * Gets the time from a TITLE_TEXT or TEXT_DATA packet
     *
     * @param aCodedTextPktData encoded data packet to extract the time from
     * @return decoded time
     */
    public static long getTextTime(byte[] aCodedTextPktData) {
        return decodeLong(aCodedTextPktData,
                PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH +
                        SHORT_LENGTH);
    }

    /**
     * Creates a packet out of the given audio event
     */

    public static byte[] encodeCaptureAudioEvent(CaptureAudioEvent evt,
                                                 short index) {
        byte[] dataStream;
        // Grant and revoke share the audio layout but carry no audio bytes; a grant flag wins when
        // both are set.
        if (evt.isGrant() || evt.isRevoke()) {
            byte type = evt.isGrant() ? AUDIO_GRANT : AUDIO_REVOKE;
            dataStream = encodeHeader(type, HEADER_LENGTH + SHORT_LENGTH +
                    SHORT_LENGTH + LONG_LENGTH);

            int dataIndex = HEADER_LENGTH;
            encodeShort(dataStream, dataIndex, index);
            dataIndex += SHORT_LENGTH;
            encodeShort(dataStream, dataIndex, evt.getTalkerAddress());
            dataIndex += SHORT_LENGTH;
            encodeLong(dataStream, dataIndex, evt.getTime());
            return dataStream;
        } else {
            // Audio bytes are appended with no length field; getAudioData takes everything after
            // the 13-byte body prefix.
            byte[] data = evt.getEcelpData();
            dataStream = encodeHeader(AUDIO_DATA,
                    HEADER_LENGTH + SHORT_LENGTH +
                            SHORT_LENGTH + LONG_LENGTH + data.length);
            int dataIndex = HEADER_LENGTH;
            encodeShort(dataStream, dataIndex, index);
            dataIndex += SHORT_LENGTH;
            encodeShort(dataStream, dataIndex, evt.getTalkerAddress());
            dataIndex += SHORT_LENGTH;
            encodeLong(dataStream, dataIndex, evt.getTime());
            dataIndex += LONG_LENGTH;

            System.arraycopy(data, 0, dataStream, dataIndex, data.length);
            return dataStream;
        }
    }

    /**
     * Convert the ECELP data portion of AUDIO_DATA packet to an array of bytes
     * and return the array.
     *
     * @param aCodedAudioPktData encoded audio packet
     * @return encoded data
     */
    public static byte[] getAudioData(byte[] aCodedAudioPktData) {
        // Body prefix is command, feed index, talker and time: 1+2+2+8 = 13 bytes. A grant or
        // revoke packet gives an empty array here.
        byte[] audioData = new byte[aCodedAudioPktData.length -
                (BYTE_LENGTH + SHORT_LENGTH + SHORT_LENGTH +
                        LONG_LENGTH)];
        System.arraycopy(aCodedAudioPktData,
                BYTE_LENGTH +
                        SHORT_LENGTH + SHORT_LENGTH + LONG_LENGTH, audioData, 0, audioData.length);
        return audioData;
    }

    /**
     * Extract the audio feed index from the given packet
     *
     * @param packet audio packet
     * @return audio feed index
     */

    public static short getAudioFeedIndex(byte[] packet) {
        return decodeShort(packet, PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH);
    }

    /**
     * Extract the audio talker index from the given packet
     *
     * @param packet audio packet
     * @return audio talker index or NO_ADDRESS
     */

    public static short getAudioTalker(byte[] packet) {
        return decodeShort(packet, PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH +
                SHORT_LENGTH);
    }

    /**
     * Extracts the time from an audio packet
     *
     * @param packet the packet containing audio data
     * @return the time (in ms) at which the audio was recorded
     */

    public static long getAudioTime(byte[] packet) {
        return decodeLong(packet, PACKET_COMMAND_INDEX - HEADER_OFFSET +
                BYTE_LENGTH + SHORT_LENGTH + SHORT_LENGTH);
    }

    /**
     * Creates a packet of data containing tile data
     *
     * @param aRawJpegData the image data
     * @param tileNumber   the number of the tile that has been updated
     * @param imageFeedIndex   the index of the feed to which the image belong
     * @param time the time the image was generated/sensed
     * @return the encoded packet
     */
    public static byte[] encodeImageData(byte[] aRawJpegData,
                                         int tileNumber, short imageFeedIndex, long time) {

        byte[] dataStream = encodeHeader(IMAGE_DATA,
                HEADER_LENGTH + SHORT_LENGTH + SHORT_LENGTH + LONG_LENGTH +
                        aRawJpegData.length);
        int dataIndex = HEADER_LENGTH;
        dataIndex = encodeShort(dataStream, dataIndex, imageFeedIndex);
        // Tile number is narrowed to a short, so numbers above 32767 wrap.
        dataIndex = encodeShort(dataStream, dataIndex, (short) tileNumber);
        dataIndex = encodeLong(dataStream, dataIndex, time);

        System.arraycopy(aRawJpegData, 0, dataStream, dataIndex, aRawJpegData.length);
        return dataStream;
    }

    /**
     * Get image byte array
     * from passed encoded image packet data
     *
     * @param aCodedImagePktData byte array containing encoded image data
     * @return byte[] image decoded
     */
    public static byte[] getImageData(byte[] aCodedImagePktData) {

        // Image bytes are everything after the 13-byte body prefix; no length is stored.
        byte[] image = new byte[aCodedImagePktData.length -
                (BYTE_LENGTH + SHORT_LENGTH + SHORT_LENGTH +
                        LONG_LENGTH)];
        System.arraycopy(aCodedImagePktData,
                BYTE_LENGTH +
                        SHORT_LENGTH + SHORT_LENGTH + LONG_LENGTH, image, 0, image.length);
        return image;
    }

    /**
     * Get the feed index from an image packet
     *
     * @param aCodedImagePktData the packet data
     * @return the feed index
     */
    public static short getImageFeedIndex(byte[] aCodedImagePktData) {
        return decodeShort(aCodedImagePktData, PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH);

    }

    /**
     * Extract tile number from image packet
     *
     * @param aCodedImagePktDate the packet containing recent tile / image data
     * @return the tile number
     */
    public static short getImageTileNumber(byte[] aCodedImagePktDate) {
        return decodeShort(aCodedImagePktDate, PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH +
                SHORT_LENGTH);
    }

    /**
     * Extract the time at which the image data was sensed/generated
     *
     * @param aCodedImagePktDate the packet containing the image data
     * @return the time (in milliseconds since the epoch)
     */
    public static long getImageTime(byte[] aCodedImagePktDate) {
        return decodeLong(aCodedImagePktDate, PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH +
                SHORT_LENGTH + SHORT_LENGTH);
    }

    /**
     * Create a rsize feed image packet using pixel data.
     *
     * @param imageWidth     image width in pixels
     * @param imageHeight    image height in pixels
     * @param imageFeedIndex the index of the image feed for which the size is being set
     * @param time           the time of the switch to the new image size
     * @return encoded form of the new image size
     */

    public static byte[] encodeSetImageSize(int imageWidth, int imageHeight,
                                            short imageFeedIndex, long time) {
        byte[] dataStream = encodeHeader(SET_IMAGE_SIZE, HEADER_LENGTH +
                SHORT_LENGTH + SHORT_LENGTH + SHORT_LENGTH + LONG_LENGTH);
        int dataIndex = HEADER_LENGTH;
        dataIndex = encodeShort(dataStream, dataIndex, imageFeedIndex);
        // Width and height are narrowed to shorts on the wire; the getters return them as shorts.
        dataIndex = encodeShort(dataStream, dataIndex, (short) imageWidth);
        dataIndex = encodeShort(dataStream, dataIndex, (short) imageHeight);
        dataIndex = encodeLong(dataStream, dataIndex, time);
        return dataStream;
    }

    /**
     * Gets image feed index from an imageFeed set size packet
     *
     * @param aCodedImageFeedSzPktData a coded set image feed packet
     * @return image feed index from the packet
     */
    public static short getImageSetFeedIndex(byte[] aCodedImageFeedSzPktData) {
        return decodeShort(aCodedImageFeedSzPktData, PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH);
    }

    /**
     * Gets image width from an imageFeed set size packet
     *
     * @param aCodedImageFeedSzPktData a coded set image feed packet
     * @return image width from the packet
     */
    public static short getImageWidth(byte[] aCodedImageFeedSzPktData) {

        return decodeShort(aCodedImageFeedSzPktData,
                PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH + SHORT_LENGTH);
    }

    /**
     * Gets image height from an imageFeed set size packet
     *
     * @param aCodedImageFeedSzPktData a coded set image feed packet
     * @return image height from the packet
     */
    public static short getImageHeight(byte[] aCodedImageFeedSzPktData) {

        return decodeShort(aCodedImageFeedSzPktData,
                PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH + SHORT_LENGTH +
                        SHORT_LENGTH);
    }

    /**
     * Get the time of change to new image size from packet
     *
     * @param aCodedImageFeedSzPktData a coded set image feed packet
     * @return the time of the change to the new image size
     */
    public static long getImageSizeTime(byte[] aCodedImageFeedSzPktData) {
        return decodeLong(aCodedImageFeedSzPktData,
                PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH + SHORT_LENGTH +
                        SHORT_LENGTH + SHORT_LENGTH);
    }

    /**
     * Create ADD_PARTICIPANT byte packet
     *
     * @param aName      the name of the participant being added
     * @param aAddress   the identifying short of the participant being added
     * @param aGroupId   the index of the group to which this participant belongs
     * @param aDispName  the name to be used for display
     * @param timeOfJoin the time at which the participant joined the group
     * @return encoded ADD_PARTICIPANT packet
     */
    public static byte[] encodeAddParticipant(String aName, short aAddress, short aGroupId,
                                              String aDispName, long timeOfJoin) {
        // Null names are sent as empty strings so the length arithmetic never sees null.
        String pName = aName == null ? "" : aName;
        String pDispName = aDispName == null ? "" : aDispName;

        byte[] dataStream;
        dataStream = encodeHeader(ADD_PARTICIPANT,
                HEADER_LENGTH + SHORT_LENGTH + LONG_LENGTH + SHORT_LENGTH +
                        SHORT_LENGTH + (pName.length() * 2) + (pDispName.length() * 2));

        int dataIndex = HEADER_LENGTH;
        dataIndex = encodeShort(dataStream, dataIndex, aAddress);
        dataIndex = encodeLong(dataStream, dataIndex, timeOfJoin);
        dataIndex = encodeShort(dataStream, dataIndex, aGroupId);
        // Only the name length is stored; the display name takes whatever follows the name to the
        // end of the packet.
        dataIndex = encodeShort(dataStream, dataIndex, (short) pName.length());
        dataIndex = encodeUTFString(dataStream, dataIndex, pName);
        dataIndex = encodeUTFString(dataStream, dataIndex, pDispName);
        return dataStream;
    }

    /**
     * Create REMOVE_PARTICIPANT byte packet
     *
     * @param aAddress    the identifying short of the participant being removed
     * @param timeOfLeave the time at which the participant left the session
     * @return encoded REMOVE_PARTICIPANT packet
     */
    public static byte[] encodeRemoveParticipant(short aAddress, long timeOfLeave) {
        byte[] dataStream =
                encodeHeader(REMOVE_PARTICIPANT,
                        HEADER_LENGTH + SHORT_LENGTH + LONG_LENGTH);
        int dataIndex = HEADER_LENGTH;

        dataIndex = encodeShort(dataStream, dataIndex, aAddress);
        encodeLong(dataStream, dataIndex, timeOfLeave);
        return dataStream;
    }

    /**
     * Get name of participant from passed ADD_PARTICIPANT packet, or get an
     * empty String if the name cannot be found in the packet.
     *
     * @param aCodedAddPartPktData encoded data of ADD_PARTICIPANT packet
     * @return participant name
     */
    public static String getParticipantName(byte[] aCodedAddPartPktData) {
        // The bound is 3+2+8+2+2-1 = 16; a body of 16 bytes or fewer ends at or before the name's
        // first byte, so an empty name is returned.
        if (aCodedAddPartPktData.length <= HEADER_LENGTH + SHORT_LENGTH +
                LONG_LENGTH + SHORT_LENGTH +
                SHORT_LENGTH - BYTE_LENGTH) {
            return "";
        }

        int dataStartIndex = BYTE_LENGTH +
                SHORT_LENGTH + LONG_LENGTH + SHORT_LENGTH + SHORT_LENGTH;
        // dataStartIndex is 15; the name length short is just before it at body offset 13.
        int nameLength = decodeShort(aCodedAddPartPktData, dataStartIndex - SHORT_LENGTH);
        return decodeUTFString(aCodedAddPartPktData, dataStartIndex, nameLength);
    }

    /**
     * Get address of participant from passed ADD_PARTICIPANT OR REMOVE_PARTICIPANT packet
     *
     * @param aCodedAddPartPktData encoded data of ADD_PARTICIPANT packet
     * @return participant address
     */
    public static short getParticipantAddress(byte[] aCodedAddPartPktData) {
        return decodeShort(aCodedAddPartPktData,
                PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH);
    }

    /**
     * Get group id of participant from passed ADD_PARTICIPANT packet
     *
     * @param aCodedAddPartPktData encoded data of ADD_PARTICIPANT packet
     * @return group id of participant
     */
    public static short getParticipantGroup(byte[] aCodedAddPartPktData) {
        return decodeShort(aCodedAddPartPktData,
                PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH + SHORT_LENGTH +
                        LONG_LENGTH);
    }

    /**
     * Get display name of participant from passed ADD_PARTICIPANT packet
     *
     * @param aCodedAddPartPktData encoded data of ADD_PARTICIPANT packet
     * @return participant display name
     */
    public static String getParticipantDisplayName(byte[] aCodedAddPartPktData) {
        // Name length at body offset 13; the display name starts after 2 bytes per name char.
        int nameLength = decodeShort(aCodedAddPartPktData,
                PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH + SHORT_LENGTH +
                        LONG_LENGTH + SHORT_LENGTH);

        int dataStartIndex = BYTE_LENGTH +
                SHORT_LENGTH + LONG_LENGTH + SHORT_LENGTH + SHORT_LENGTH + nameLength * 2;
        // A packet ending exactly at the start gives an empty display name; a name length that
        // overruns the packet gives "".
        if (aCodedAddPartPktData.length >= dataStartIndex) {
            int stringLength = (aCodedAddPartPktData.length - dataStartIndex) / 2;
            return decodeUTFString(aCodedAddPartPktData, dataStartIndex, stringLength);
        } else {
            return "";
        }
    }


    /**
     * Get the time at which a participant joined (ADD_PARTICIPANT) or left (REMOVE_PARTICIPANT)
     * from the given packet
     *
     * @param aCodedPartPctData the encoded packet
     * @return the time (in ms. since the epoch) at which the participant
     * joined or left the group
     */
    public static long getParticipantTime(byte[] aCodedPartPctData) {
        return decodeLong(aCodedPartPctData, PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH + SHORT_LENGTH);
    }

    /**
     * Create CREATE_GROUP byte packet
     *
     * @param aGroupName the name of the group being created
     * @param aGroupId   the index of the group being created
     * @param timeOfCreation  the time at which the group was created
     * @return encoded CREATE_GROUP packet
     */
    public static byte[] encodeCreateGroup(String aGroupName, short aGroupId, long timeOfCreation) {
        String pGroupName = aGroupName == null ? "" : aGroupName;

        byte[] dataStream;
        dataStream = encodeHeader(CREATE_GROUP,
                HEADER_LENGTH + SHORT_LENGTH + LONG_LENGTH + SHORT_LENGTH +
                        (pGroupName.length() * 2));

        int dataIndex = HEADER_LENGTH;
        dataIndex = encodeShort(dataStream, dataIndex, aGroupId);
        dataIndex = encodeLong(dataStream, dataIndex, timeOfCreation);
        dataIndex = encodeShort(dataStream, dataIndex, (short) pGroupName.length());
        dataIndex = encodeUTFString(dataStream, dataIndex, pGroupName);
        return dataStream;
    }

    /**
     * Create DELETE_GROUP byte packet
     *
     * @param aGroupId        the identifying short of the group being deleted
     * @param timeOfDeletion  the time at which the group was deleted
     * @return encoded DELETE_GROUP packet
     */
    public static byte[] encodeDeleteGroup(short aGroupId, long timeOfDeletion) {
        byte[] dataStream =
                encodeHeader(DELETE_GROUP,
                        HEADER_LENGTH + SHORT_LENGTH + LONG_LENGTH);
        int dataIndex = HEADER_LENGTH;

        dataIndex = encodeShort(dataStream, dataIndex, aGroupId);
        encodeLong(dataStream, dataIndex, timeOfDeletion);
        return dataStream;
    }

    /**
     * Create RENAME_GROUP byte packet
     *
     * @param aGroupNewName the new name of the group being renamed
     * @param aGroupId      the identifying short of the group whose name is changing
     * @param aGroupPrevName   the name of the group's name before it was changed
     * @param aPrevGroupId   the id of the group's name before it was changed
     * @param timeOfRenaming the time that the group was renamed
     * @return encoded RENAME_GROUP packet
     */
    public static byte[] encodeRenameGroup(String aGroupNewName, short aGroupId,
                                           String aGroupPrevName, short aPrevGroupId, long timeOfRenaming) {
        String pGroupName = aGroupNewName == null ? "" : aGroupNewName;
        String pPrevGroupName = aGroupPrevName == null ? "" : aGroupPrevName;

        byte[] dataStream;
        dataStream = encodeHeader(RENAME_GROUP,
                HEADER_LENGTH + SHORT_LENGTH + LONG_LENGTH + SHORT_LENGTH +
                        (pGroupName.length() * 2) + (pPrevGroupName.length() * 2));

        int dataIndex = HEADER_LENGTH;
        dataIndex = encodeShort(dataStream, dataIndex, aGroupId);
        dataIndex = encodeLong(dataStream, dataIndex, timeOfRenaming);
        // the previous group id is stored in the low half of the time field
        encodeShort(dataStream, HEADER_LENGTH + SHORT_LENGTH + INT_LENGTH, aPrevGroupId);
        // dataIndex still points past the full timestamp, so the new name length lands after the
        // eight time bytes.
        dataIndex = encodeShort(dataStream, dataIndex, (short) pGroupName.length());
        dataIndex = encodeUTFString(dataStream, dataIndex, pGroupName);
        // The previous name has no length field; it runs to the end of the packet.
        encodeUTFString(dataStream, dataIndex, pPrevGroupName);

        return dataStream;
    }

    /**
     * Get group id of group from passed ADD/DELETE/RENAME group packet
     *
     * @param aCodedGroupPktData the encoded group packet
     * @return group id of group
     */
    public static short getGroupId(byte[] aCodedGroupPktData) {
        return decodeShort(aCodedGroupPktData,
                PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH);
    }

    /** Get the time at which a group was created, renamed or removed from the given packet
     * @param aCodedGroupPktData the encoded packet
     * @return the time (in ms. since the epoch) at which the group was created, renamed or removed
     */
    public static long getGroupTime(byte[] aCodedGroupPktData) {
        return decodeLong(aCodedGroupPktData, PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH + SHORT_LENGTH);
    }

    /** Get the name of a group from the given packet
     * @param aCodedGroupPktData encoded data of the group packet
     * @return the name of the group
     */
    public static String getGroupName(byte[] aCodedGroupPktData) {
        int dataStartIndex = BYTE_LENGTH +
                SHORT_LENGTH + LONG_LENGTH;
        // Name length at body offset 11; a zero or negative value gives "" without touching the
        // name bytes.
        short nameLength = decodeShort(aCodedGroupPktData, dataStartIndex);
        if (nameLength > 0) {
            return decodeUTFString(aCodedGroupPktData, dataStartIndex + SHORT_LENGTH, nameLength);
        } else {
            return "";
        }
    }

    /** Get the id of a group that is being renamed from the given packet
     * @param aCodedGroupPktData the encoded packet
     * @return the group id
     */
    public static short getPrevGroupId(byte[] aCodedGroupPktData) {
        // Body offset 7: inside the timestamp field, matching where encodeRenameGroup writes the
        // previous id.
        return decodeShort(aCodedGroupPktData, BYTE_LENGTH +
                SHORT_LENGTH + INT_LENGTH);
    }

    /** Get the name of a group that is being renamed from the given packet
     * @param aCodedGroupPktData the encoded packet
     * @return the name of the group
     */
    public static String getPrevGroupName(byte[] aCodedGroupPktData) {
        int dataStartIndex = BYTE_LENGTH +
                SHORT_LENGTH + LONG_LENGTH;
        short nameLength = decodeShort(aCodedGroupPktData, dataStartIndex);
        // The previous name starts after the new name: for a 5-char new name, 13 + 10 = body
        // offset 23.
        int prevNameStart = dataStartIndex + SHORT_LENGTH + nameLength * 2;

        int stringLength = (aCodedGroupPktData.length - prevNameStart)/2;
        return decodeUTFString(aCodedGroupPktData, prevNameStart, stringLength);
    }

    /**
     * Creates a byte array describing a session name and start time.
     *
     * @param sessionName  the name with which the session is to be described
     * @param time         the start time (in the system millisecond epoch)
     * @return the encoded packet
     */

    public static byte[] encodeSessionName(String sessionName, long time) {
        // Session name has no length field; it runs from after the time to the end of the packet.
        byte[] dataStream = encodeHeader(SESSION_NAME,
                HEADER_LENGTH + LONG_LENGTH + sessionName.length() * 2);
        int dataIndex = HEADER_LENGTH;
        dataIndex = encodeLong(dataStream, dataIndex, time);
        encodeUTFString(dataStream, dataIndex, sessionName);
        return dataStream;
    }

    /** Extracts a session name from a SESSION_NAME packet
     * @param packet the packet containing the session name
     * @return the session name
     */
    public static String getNameFromSessionName(byte[] packet) {
        int dataIndex = BYTE_LENGTH + LONG_LENGTH;
        // Body offset 9 starts the name, after command and the 8-byte start time.
        int nameLength = (packet.length - dataIndex) / 2;
        return decodeUTFString(packet, dataIndex, nameLength);
    }

    /**
     * Extracts the start time of the session from a SESSION_NAME packet
     * @param packet the packet containing the session name
     * @return the start time of the session (in ms. since the epoch)
     */
    public static long getTimeFromSessionName(byte[] packet) {
        return decodeLong(packet, BYTE_LENGTH);
    }

    public static byte[] encodeSessionRecord(byte sessionRecordType,
            long timestamp) {
        // Layout is time first, then the record type byte, unlike most packets which place an
        // index first.
        byte[] dataStream = encodeHeader(SESSION_RECORD, HEADER_LENGTH + LONG_LENGTH +
                BYTE_LENGTH);
        int dataIndex = HEADER_LENGTH;
        dataIndex = encodeLong(dataStream, dataIndex, timestamp);
        dataStream[dataIndex++] = sessionRecordType;

        return dataStream;
    }

    public static byte getSessionRecordType(byte []packet) {
        // The record type byte sits at body offset 9, after the command and the timestamp.
        return packet[BYTE_LENGTH+LONG_LENGTH];
    }

    public static long getTimeFromSessionRecord(byte []packet) {
        return decodeLong(packet, BYTE_LENGTH);
    }

    public static byte[] encodeIndexMark(String modName, String kind,
                                    String detail, long time) {
        String pModName = modName == null ? "" : modName;
        String pKind = kind == null ? "" : kind;
        String pDetail = detail == null ? "" : detail;

        int dataStartIndex = HEADER_LENGTH;
        byte[] dataStream = encodeHeader(INDEX_MARK, HEADER_LENGTH + LONG_LENGTH +
                SHORT_LENGTH + SHORT_LENGTH + SHORT_LENGTH +
                (pModName.length() + pKind.length() + pDetail.length()) * 2);

        encodeLong(dataStream, dataStartIndex, time);
        dataStartIndex += LONG_LENGTH;
        // All three lengths precede the three strings, so each later string's offset depends on
        // the earlier lengths.
        encodeShort(dataStream, dataStartIndex, (short) pModName.length());
        encodeShort(dataStream, dataStartIndex + SHORT_LENGTH, (short) pKind.length());
        // Lengths are narrowed to shorts; strings longer than 32767 chars would wrap and misplace
        // the following fields.
        encodeShort(dataStream, dataStartIndex + SHORT_LENGTH + SHORT_LENGTH,
                (short) pDetail.length());
        dataStartIndex += SHORT_LENGTH + SHORT_LENGTH + SHORT_LENGTH;

        dataStartIndex = encodeUTFString(dataStream, dataStartIndex, pModName);
        dataStartIndex = encodeUTFString(dataStream, dataStartIndex, pKind);
        encodeUTFString(dataStream, dataStartIndex, pDetail);

        return dataStream;
    }

    /** Get the module name of an index mark from the given packet
     * @param aCodedIndexMarkPktData encoded data of the index mark packet
     * @return the module name of the index mark
     */
    public static String getIndexModName(byte[] aCodedIndexMarkPktData) {
        int dataStartIndex = BYTE_LENGTH + LONG_LENGTH;
        // The three length shorts sit at body offsets 9, 11 and 13; the strings start at 15.
        short modNameLength = decodeShort(aCodedIndexMarkPktData, dataStartIndex);
        if (modNameLength > 0) {
            return decodeUTFString(aCodedIndexMarkPktData,
                    dataStartIndex + SHORT_LENGTH + SHORT_LENGTH + SHORT_LENGTH,
                    modNameLength);
        } else {
            return "";
        }
    }

    /** Get the index kind of an index mark from the given packet
     * @param aCodedIndexMarkPktData encoded data of the index mark packet
     * @return the index kind of the index mark
     */
    public static String getIndexKind(byte[] aCodedIndexMarkPktData) {
        int dataStartIndex = BYTE_LENGTH + LONG_LENGTH;
        short modNameLen = decodeShort(aCodedIndexMarkPktData, dataStartIndex);
        short kindLen = decodeShort(aCodedIndexMarkPktData, dataStartIndex + SHORT_LENGTH);
        // Kind starts after the module name: with a 4-char module name that is body offset 15 + 8
        // = 23.
        return decodeUTFString(aCodedIndexMarkPktData,
                dataStartIndex + SHORT_LENGTH + SHORT_LENGTH + SHORT_LENGTH + modNameLen*2,
                kindLen);
    }

    /** Get the index detail of an index mark from the given packet
     * @param aCodedIndexMarkPktData encoded data of the index mark packet
     * @return the index detail of the index mark
     */
    public static String getIndexDetail(byte[] aCodedIndexMarkPktData) {
        int dataStartIndex = BYTE_LENGTH + LONG_LENGTH;
        short modNameLen = decodeShort(aCodedIndexMarkPktData, dataStartIndex);
        short kindLen = decodeShort(aCodedIndexMarkPktData, dataStartIndex + SHORT_LENGTH);
        short detailLen = decodeShort(aCodedIndexMarkPktData, dataStartIndex + SHORT_LENGTH + SHORT_LENGTH);
        // Detail starts after both earlier strings, each taking two bytes per char.
        return decodeUTFString(aCodedIndexMarkPktData,
                dataStartIndex + SHORT_LENGTH + SHORT_LENGTH + SHORT_LENGTH + modNameLen*2 + kindLen*2,
                detailLen);
    }

    /** Gets the time from the given packet
     * @param aCodedIndexMarkPktData encoded data of the index mark packet
     * @return the time (in ms. since the epoch) at which the packet is sent
     */

    public static long getIndexTime(byte[] aCodedIndexMarkPktData) {
        // The time sits right after the command byte, at body offset 1.
        return decodeLong(aCodedIndexMarkPktData, PACKET_COMMAND_INDEX - HEADER_OFFSET + BYTE_LENGTH);
    }

    /**
     * Given a packet stream, this method reads the data length
     * indicated in the sturcture and returns the data for further processing
     *
     * @param aleData the data stream from the connection
     * @return the packet data following the length field
     */
    public static byte[] getPacket(DataInputStream aleData) throws IOException {
        // Empty array is returned when the length is two or less, or when reading the body fails;
        // callers then see a zero-length packet and must not read a command byte from it.
        byte[] packet = new byte[0];

        // first short is length (which includes the length field itself)
        short packetMessageLength = aleData.readShort();
        // The length is a signed short, so a value above 32767 arrives negative and falls into
        // this branch; packets longer than 32767 bytes cannot be carried.
        if (packetMessageLength > SHORT_LENGTH) {
            try {
                // A declared length of 10 gives an 8-byte body: command byte at index 0, payload
                // from index 1.
                byte[] body = new byte[packetMessageLength - SHORT_LENGTH];
                aleData.readFully(body);
                packet = body;
            }
            catch (Exception e) {
                System.err.println("packetLength: " + packetMessageLength);
            }
        } else {
            System.err.println("ContentCaptureIOPacketUtils.getPacket - length: " +
                    packetMessageLength);
        }

        return packet;
    }

    /**
     * Returns the packet command
     *
     * @param data the packet data
     * @return the packet command
     */
    public static byte getPacketCommand(byte[] data) {
        // PACKET_COMMAND_INDEX - HEADER_OFFSET is 0; every getter below works on the body that
        // getPacket returns, with the length short already stripped, so its offsets are the
        // encoder offsets minus two.
        return data[PACKET_COMMAND_INDEX - HEADER_OFFSET];
    }


    /**
     * Creates a new packet with a header for the length as well as the command
     * @param command the command of the packet
     * @param length  the length of the packet
     * @return the encoded packet
     */
    private static byte[] encodeHeader(byte command, int length) {
        // Every encoder allocates the exact final size here; each field writer after this relies
        // on that size, so a length sum that misses a field shows up as an
        // ArrayIndexOutOfBoundsException while writing, not as a short packet.
        byte[] data = new byte[length];

        // total packet length (+ command)
        encodeShort(data, PACKET_LENGTH_INDEX, (short) length);
        data[PACKET_COMMAND_INDEX] = command;
        return data;
    }

    /**
     * Encode a java short into 2 bytes of a destination buffer.
     * Converts a int to two java bytes.
     *
     * @param dest  to receive the two java
     * @param index of first byte, 2nd destByte
     * @param d     the short to convert
     * @return index of the next byte
     */
    private static int encodeShort(byte[] dest, int index, short d) {
        // Big-endian order: high byte first. All multi-byte fields in these packets use this
        // order.
        dest[index++] = (byte) (d >> 8);
        dest[index++] = (byte) (d & 0xff);

        return index;
    }

    /**
     * Decoded a java short from 2 bytes in a source buffer.
     * Converts two java bytes to an java short.
     *
     * @param srcBuff source buffer
     * @param srcoffs index of first source byte, 2nd destByte
     * @return java short from two java bytes
     */
    private static short decodeShort(byte[] srcBuff, int srcoffs) {
        // The sign of the high byte carries into the result, so values 0x8000 to 0xFFFF decode as
        // negative, matching the signed encoding noted on the class.
        int i = srcBuff[srcoffs++];
        i <<= 8;
        i |= (0xff & srcBuff[srcoffs++]);
        return (short) i;
    }

    /**
     * Encode a java int into 4 bytes of a destination buffer.
     * Converts a int to four java bytes.
     *
     * @param dest  to receive the four java
     * @param index of first byte, destByte.
     * @param d     the java int to convert
     * @return index of the next byte
     */
    private static int encodeInt(byte[] dest, int index, int d) {
        dest[index++] = (byte) (d >> 24);
        dest[index++] = (byte) (d >> 16);
        dest[index++] = (byte) (d >> 8);
        dest[index++] = (byte) d;

        return index;
    }

    /**
     * Decoded a java int from 4 bytes in a source buffer.
     * Converts four java bytes to an java int.
     *
     * @param srcBuff source buffer
     * @param srcoffs index of first source byte, destByte.
     * @return java int from four java bytes
     */
    private static int decodeInt(byte[] srcBuff, int srcoffs) {
        int i = 0;
        for (int idx = 0; idx < INT_LENGTH; idx++) {
            i <<= 8;
            // Masking each byte keeps sign extension from spreading ones into the bits already
            // shifted in.
            i |= (0xff & srcBuff[srcoffs++]);
        }
        return i;
    }

    /**
     * Encode a java long into 8 bytes of a destination buffer.  Converts a long
     * to eight java bytes.
     *
     * @param dest  to receive the eight java bytes
     * @param index of first byte
     * @param d     the java long to convert
     * @return index of the next byte
     */
    private static int encodeLong(byte[] dest, int index, long d) {
        dest[index++] = (byte) (d >> 56);
        dest[index++] = (byte) (d >> 48);
        dest[index++] = (byte) (d >> 40);
        dest[index++] = (byte) (d >> 32);
        dest[index++] = (byte) (d >> 24);
        dest[index++] = (byte) (d >> 16);
        dest[index++] = (byte) (d >> 8);
        dest[index++] = (byte) d;

        return index;
    }

    /**
     * Decode a java long from 8 bytes in a source buffer.  Converts
     * eight java bytes to a java long.
     *
     * @param srcBuff source buffer
     * @param srcoffs index of first byte in buffer
     * @return java long from eight java bytes
     */
    private static long decodeLong(byte[] srcBuff, int srcoffs) {
        long i = 0;
        for (int idx = LONG_LENGTH; idx > 0; idx -= 1) {
            i <<= 8;
            // The long is built from eight masked bytes, high byte first, so the sign comes from
            // the first byte alone.
            i |= (0xff & srcBuff[srcoffs++]);
        }
        return i;
    }

    /**
     * Encode a UTF string into the destination buffer
     *
     * @param dest  buffer to encode string into
     * @param index of first byte in buffer
     * @param str   the string to encode
     * @return the next available byte
     */
    private static int encodeUTFString(byte[] dest, int index, String str) {
        for (int idx = 0; idx < str.length(); idx += 1) {
            final int data = str.charAt(idx);
            // Two bytes per UTF-16 char, high byte first; this is not modified UTF-8 and carries
            // no length prefix.
            dest[index++] = (byte) (0xff & (data >> 8));
            dest[index++] = (byte) (0xff & data);
        }
        return index;
    }

    /**
     * Decode a UTF String from the source buffer
     *
     * @param data        UTF source buffer
     * @param index       of first byte in buffer
     * @param stringChars the number of characters to read
     * @return a decoded String
     */
    private static String decodeUTFString(byte[] data, int index,
                                          int stringChars) {
        // The char count is turned into bytes, clipped to what remains in the buffer and halved,
        // so a damaged length yields a shorter string instead of an exception.
        stringChars = boundedLength(data, index, stringChars * 2) / 2;
        final StringBuffer str = new StringBuffer(stringChars);
        for (int idx = 0; idx < stringChars; idx += 1) {
            final char c =
                    (char) (((data[index++] << 8) & 0xff00) | (data[index++] & 0xff));
            str.append(c);
        }
        return str.toString();
    }

    /**
     * Limits a length read from a packet to the bytes available in the buffer
     *
     * @param data   the packet data
     * @param index  the index of the first byte
     * @param length the requested number of bytes
     * @return the number of bytes that can be read, never negative
     */
    private static int boundedLength(byte[] data, int index, int length) {
        // A non-positive length or an out-of-range start gives 0, so callers read nothing; an
        // index of exactly data.length also counts as empty.
        if (length <= 0 || index < 0 || index >= data.length) {
            return 0;
        }
        // Example: 10 bytes asked at index 6 of an 12-byte buffer gives 6.
        return Math.min(length, data.length - index);
    }
}
