/*
 * Checks that each ContentCaptureIOPacketUtils encoder round-trips through getPacket and the
 * matching getters. Every encoded packet is first read back from a stream, which removes its
 * length prefix. The command byte is then checked by name in CMD_NAMES, and each field is read
 * back from the same packet bytes. The tests also cover framing across consecutive packets,
 * truncated input, values beyond 16 bits, non-ASCII text, and null strings or arrays, which are
 * expected to come back empty.
 */
package com.dormelio.contentcapture;

import static com.dormelio.contentcapture.ContentCaptureIOPacketUtils.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ContentCaptureIOPacketUtilsTest {

    /**
     * Wraps one encoded packet in a stream, because getPacket reads only from a DataInputStream.
     */
    private static byte[] read(byte[] stream) throws IOException {
        return getPacket(new DataInputStream(new ByteArrayInputStream(stream)));
    }

    /** Frames the encoded packet through getPacket and checks the name of its command. */
    private static byte[] frame(byte[] encoded, String name) throws IOException {
        byte[] packet = read(encoded);
        assertEquals(name, CMD_NAMES[getPacketCommand(packet)]);
        return packet;
    }

    @Test
    void getPacketStripsTheLengthAndReadsPacketsInTurn() throws IOException {
        byte[] first = encodeBandwidthSetting(64000);
        byte[] second = encodeRequestAck(9);
        // Joins two encoded packets into one stream, to show that getPacket reads exactly one
        // packet per call and leaves the stream at the next one.
        byte[] stream = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, stream, first.length, second.length);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(stream));

        byte[] packet = getPacket(in);
        // The framed packet is the encoded bytes without their first two, so the encoders write a
        // two-byte length ahead of the command.
        assertArrayEquals(Arrays.copyOfRange(first, 2, first.length), packet);
        assertEquals(SET_BANDWIDTH, getPacketCommand(packet));
        assertEquals("SET_BANDWIDTH", CMD_NAMES[getPacketCommand(packet)]);
        assertEquals("REQUEST_ACK_PACKET", CMD_NAMES[getPacketCommand(getPacket(in))]);
    }

    @Test
    void shortOrTruncatedPacketsGiveAnEmptyArray() throws IOException {
        // A length of 2 with only one byte after it gives an empty array, not an exception.
        assertEquals(0, read(new byte[]{0, 2, 5}).length);
        // A length field of all ones with one byte after it is also expected to give an empty
        // array.
        assertEquals(0, read(new byte[]{(byte) 0xff, (byte) 0xff, 5}).length);
        byte[] text = encodeTextData("Hello", (short) 1, 5L, (short) 2);
        // Removing the last two bytes of a text packet leaves fewer bytes than its length field
        // states.
        assertEquals(0, read(Arrays.copyOf(text, text.length - 2)).length);
    }

    @Test
    void feedsAndModules() throws IOException {
        byte[] icon = {1, 2, 3, 4};
        byte[] add = frame(encodeAddFeed("Board", IMAGE_FEED, (short) 300, (short) 7, icon,
                EMBEDDED_UI_PANEL, WHITEBOARD_LAYER), "ADD_FEED");
        assertEquals("Board", getFeedNameFromAdd(add));
        assertEquals(300, getFeedIndexFromAdd(add));
        assertEquals(7, getModuleIndexFromFeedAdd(add));
        assertEquals(IMAGE_FEED, getFeedTypeFromAdd(add));
        assertEquals(EMBEDDED_UI_PANEL, getFeedPanelModeFromAdd(add));
        assertEquals(WHITEBOARD_LAYER, getFeedLayerFromAdd(add));
        assertArrayEquals(icon, getFeedIconFromAdd(add));

        // A removal carries no module index or icon; both read back as zero and empty.
        byte[] remove = frame(encodeRemoveFeed("Chat", TEXT_IO_FEED, (short) 4,
                MESSAGING_UI_PANEL, DIRECT_MESSAGING_LAYER), "REMOVE_FEED");
        // Removal packets are read with the same getters as additions.
        assertEquals("Chat", getFeedNameFromAdd(remove));
        assertEquals(4, getFeedIndexFromAdd(remove));
        assertEquals(0, getModuleIndexFromFeedAdd(remove));
        assertEquals(TEXT_IO_FEED, getFeedTypeFromAdd(remove));
        assertEquals(MESSAGING_UI_PANEL, getFeedPanelModeFromAdd(remove));
        assertEquals(DIRECT_MESSAGING_LAYER, getFeedLayerFromAdd(remove));
        assertEquals(0, getFeedIconFromAdd(remove).length);

        byte[] module = frame(encodeAddModule("Whiteboard", (short) 12), "ADD_MODULE");
        assertEquals("Whiteboard", getModuleNameFromAdd(module));
        assertEquals(12, getModuleIndexFromAdd(module));
    }

    @Test
    void subscriptions() throws IOException {
        assertEquals("Audio", getFeedNameFromSubscription(
                frame(encodeSubscribeFeed("Audio"), "SUBSCRIBE_FEED")));
        assertEquals("Video", getFeedNameFromSubscription(
                frame(encodeUnsubscribeFeed("Video"), "UNSUBSCRIBE_FEED")));
        assertEquals("Chat", getFeedNameFromSubscription(
                frame(encodeReSubscribeFeed("Chat"), "RE_SUBSCRIBE_FEED")));
    }

    @Test
    void feedControl() throws IOException {
        byte[] condition = frame(encodeConditionFeed((short) 6, new byte[]{9, 8, 7}), "CONDITION_FEED");
        assertEquals(6, getFeedIndexFromConditionFeed(condition));
        assertArrayEquals(new byte[]{9, 8, 7}, getConditionFeed(condition));

        // The time 123456789012 is past the int range, so the visible time must be carried as a
        // long.
        byte[] hidden = frame(encodeVisibleSetting((short) 3, false, 123456789012L), "SET_FEED_VISIBLE");
        assertEquals(3, getVisibleFeedIndex(hidden));
        assertFalse(getVisibleState(hidden));
        assertEquals(123456789012L, getVisibleTime(hidden));
        assertTrue(getVisibleState(frame(encodeVisibleSetting((short) 3, true, 1L), "SET_FEED_VISIBLE")));

        byte[] repaint = frame(encodeRequestRepaint((short) 8, 4242L), "REQUEST_REPAINT");
        assertEquals(8, getRepaintFeedIndex(repaint));
        assertEquals(4242L, getRepaintTime(repaint));
        // NO_ADDRESS is passed through as the feed index unchanged.
        assertEquals(NO_ADDRESS, getRepaintFeedIndex(frame(encodeRequestRepaint(NO_ADDRESS, 1L), "REQUEST_REPAINT")));

        // 56000 is above the short maximum of 32767, so the bandwidth field is wider than 16 bits.
        assertEquals(56000, getBandwidth(frame(encodeBandwidthSetting(56000), "SET_BANDWIDTH")));
        // 70000 is above 65535, and -3 must keep its sign, so the ack number is a signed value of
        // more than 16 bits.
        assertEquals(70000, getAckNumber(frame(encodeRequestAck(70000), "REQUEST_ACK_PACKET")));
        assertEquals(-3, getAckNumber(frame(encodeAcknowledgeAck(-3), "ACK_PACKET")));
    }

    @Test
    void feedActivity() throws IOException {
        // One getter reads the feed index from all four activity commands, so they share a field
        // layout.
        assertEquals(300, getActivityFeedIndex(frame(encodeFeedActivity((short) 300), "FEED_ACTIVITY")));
        assertEquals(301, getActivityFeedIndex(frame(encodeFeedActivityAck((short) 301), "FEED_ACTIVITY_ACK")));
        assertEquals(302, getActivityFeedIndex(frame(encodeFeedMonitor((short) 302), "MONITOR_FEED")));
        assertEquals(303, getActivityFeedIndex(frame(encodeReceiveFeed((short) 303), "RECEIVE_FEED")));
    }

    @Test
    void textAndTitles() throws IOException {
        // Umlauts, the sharp s and CJK characters all round-trip, so the text encoding keeps code
        // points beyond one byte.
        byte[] text = frame(encodeTextData("Grüße, 世界", (short) 2, 987654321L, (short) 44), "TEXT_DATA");
        assertEquals("Grüße, 世界", getText(text));
        assertEquals(2, getTextFeedIndex(text));
        assertEquals(987654321L, getTextTime(text));
        assertEquals(44, getAuthor(text));

        byte[] title = frame(encodeTitleData("Session", (short) 5, 11L), "TITLE_TEXT");
        assertEquals("Session", getText(title));
        assertEquals(5, getTextFeedIndex(title));
        assertEquals(11L, getTextTime(title));
        // Titles carry no author, and getAuthor returns NO_ADDRESS for them.
        assertEquals(NO_ADDRESS, getAuthor(title));
    }

    @Test
    void audio() throws IOException {
        byte[] data = {5, 6, 7, 8, 9};
        // An event built with audio bytes is encoded as AUDIO_DATA; the second argument is the
        // feed index.
        byte[] audio = frame(encodeCaptureAudioEvent(
                new CaptureAudioEvent((short) 17, data, 2000L), (short) 3), "AUDIO_DATA");
        assertArrayEquals(data, getAudioData(audio));
        assertEquals(3, getAudioFeedIndex(audio));
        assertEquals(17, getAudioTalker(audio));
        assertEquals(2000L, getAudioTime(audio));
    }

    @Test
    void audioTokenEventsCarryNoAudio() throws IOException {
        // An event built with a boolean instead of bytes becomes AUDIO_GRANT for true and
        // AUDIO_REVOKE for false. It carries an empty audio array but still has its talker and
        // time.
        byte[] grant = frame(encodeCaptureAudioEvent(
                new CaptureAudioEvent((short) 17, true, 30L), (short) 3), "AUDIO_GRANT");
        assertEquals(0, getAudioData(grant).length);
        assertEquals(3, getAudioFeedIndex(grant));
        assertEquals(17, getAudioTalker(grant));
        assertEquals(30L, getAudioTime(grant));
        byte[] revoke = frame(encodeCaptureAudioEvent(
                new CaptureAudioEvent((short) 18, false, 31L), (short) 3), "AUDIO_REVOKE");
        assertEquals(0, getAudioData(revoke).length);
        assertEquals(18, getAudioTalker(revoke));
    }

    @Test
    void images() throws IOException {
        byte[] tile = {10, 20, 30};
        // Tile 513 is the tile at row 2, column 1 of the 256-wide tile grid.
        byte[] image = frame(encodeImageData(tile, 513, (short) 1, 77L), "IMAGE_DATA");
        assertArrayEquals(tile, getImageData(image));
        assertEquals(513, getImageTileNumber(image));
        assertEquals(1, getImageFeedIndex(image));
        assertEquals(77L, getImageTime(image));

        byte[] size = frame(encodeSetImageSize(1024, 768, (short) 2, 78L), "SET_IMAGE_SIZE");
        assertEquals(2, getImageSetFeedIndex(size));
        assertEquals(1024, getImageWidth(size));
        assertEquals(768, getImageHeight(size));
        assertEquals(78L, getImageSizeTime(size));

        Vector<Integer> duplicates = new Vector<>(Arrays.asList(4, 260, 1000));
        byte[] dup = frame(encodeDuplicateTileDefinition((short) 9, 3, duplicates, 79L), "DUPLICATE_TILES");
        assertEquals(9, getDuplicateTilesFeedIndex(dup));
        assertEquals(79L, getDuplicateTilesTime(dup));
        // The leader tile 3 comes back first, followed by the duplicates in order, all as shorts.
        assertArrayEquals(new short[]{3, 4, 260, 1000}, getDuplicateTiles(dup));
    }

    @Test
    void duplicateTilesWithNoDuplicatesGiveTheLeaderAlone() throws IOException {
        byte[] dup = frame(encodeDuplicateTileDefinition((short) 9, 3, new Vector<Integer>(), 79L),
                "DUPLICATE_TILES");
        // An empty duplicate list still carries the leader, giving a one-element array.
        assertArrayEquals(new short[]{3}, getDuplicateTiles(dup));
    }

    @Test
    void participantsAndGroups() throws IOException {
        byte[] add = frame(encodeAddParticipant("jdoe", (short) 21, (short) 4, "Jane Doe", 500L),
                "ADD_PARTICIPANT");
        assertEquals("jdoe", getParticipantName(add));
        assertEquals("Jane Doe", getParticipantDisplayName(add));
        assertEquals(21, getParticipantAddress(add));
        assertEquals(4, getParticipantGroup(add));
        assertEquals(500L, getParticipantTime(add));

        byte[] remove = frame(encodeRemoveParticipant((short) 21, 501L), "REMOVE_PARTICIPANT");
        assertEquals(21, getParticipantAddress(remove));
        assertEquals(501L, getParticipantTime(remove));

        byte[] create = frame(encodeCreateGroup("Team", (short) 4, 502L), "CREATE_GROUP");
        assertEquals("Team", getGroupName(create));
        assertEquals(4, getGroupId(create));
        assertEquals(502L, getGroupTime(create));

        byte[] delete = frame(encodeDeleteGroup((short) 4, 503L), "DELETE_GROUP");
        assertEquals(4, getGroupId(delete));
        assertEquals(503L, getGroupTime(delete));

        byte[] rename = frame(encodeRenameGroup("Crew", (short) 5, "Team", (short) 4, 504L), "RENAME_GROUP");
        assertEquals("Crew", getGroupName(rename));
        assertEquals(5, getGroupId(rename));
        assertEquals("Team", getPrevGroupName(rename));
        assertEquals(4, getPrevGroupId(rename));
    }

    @Test
    void session() throws IOException {
        // 1700000000000 is past the int range, so session times are longs.
        byte[] name = frame(encodeSessionName("Weekly review", 1700000000000L), "SESSION_NAME");
        assertEquals("Weekly review", getNameFromSessionName(name));
        assertEquals(1700000000000L, getTimeFromSessionName(name));

        byte[] record = frame(encodeSessionRecord(SESSION_CONTROL_STOP_RECORDING, 1700000000500L),
                "SESSION_CONTROL");
        assertEquals(SESSION_CONTROL_STOP_RECORDING, getSessionRecordType(record));
        assertEquals(1700000000500L, getTimeFromSessionRecord(record));

        byte[] mark = frame(encodeIndexMark("Chat", "topic", "Budget", 1700000000900L), "INDEX_MARK");
        assertEquals("Chat", getIndexModName(mark));
        assertEquals("topic", getIndexKind(mark));
        assertEquals("Budget", getIndexDetail(mark));
        assertEquals(1700000000900L, getIndexTime(mark));
    }

    @Test
    void nullFieldsComeBackEmpty() throws IOException {
        // A null icon must not stop the name and other fields from being read.
        byte[] add = frame(encodeAddFeed("Board", IMAGE_FEED, (short) 1, (short) 2, null,
                EMBEDDED_UI_PANEL, WHITEBOARD_LAYER), "ADD_FEED");
        assertEquals(0, getFeedIconFromAdd(add).length);
        assertEquals("Board", getFeedNameFromAdd(add));
        assertEquals(0, getConditionFeed(frame(encodeConditionFeed((short) 1, null), "CONDITION_FEED")).length);

        byte[] participant = frame(encodeAddParticipant(null, (short) 1, (short) 2, null, 3L), "ADD_PARTICIPANT");
        // Null strings come back as empty strings, not null.
        assertEquals("", getParticipantName(participant));
        assertEquals("", getParticipantDisplayName(participant));
        assertEquals(2, getParticipantGroup(participant));

        assertEquals("", getGroupName(frame(encodeCreateGroup(null, (short) 1, 3L), "CREATE_GROUP")));
        byte[] rename = frame(encodeRenameGroup(null, (short) 1, null, (short) 2, 3L), "RENAME_GROUP");
        assertEquals("", getGroupName(rename));
        assertEquals("", getPrevGroupName(rename));

        // All three strings are null here, and the time that follows them still reads correctly.
        byte[] mark = frame(encodeIndexMark(null, null, null, 4L), "INDEX_MARK");
        assertEquals("", getIndexModName(mark));
        assertEquals("", getIndexKind(mark));
        assertEquals("", getIndexDetail(mark));
        assertEquals(4L, getIndexTime(mark));
    }
}
