/*
 * Checks the mod's network payload codecs by writing values into a Netty-backed buffer and reading
 * them back. One test round-trips every payload type and requires an equal result with no bytes
 * left over. Another feeds buffers that end before the trailing fields and expects default values.
 * The last checks that a name over the length limit fails to encode and that a list shorter than
 * its declared count fails to decode.
 */
package com.pelviria.network;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.gallerel.network.*;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

class PayloadCodecTest {
    /**
     * A fixed id keeps every run's buffers and results the same.
     */
    private static final UUID ID = UUID.fromString("12345678-1234-5678-9abc-def012345678");

    /**
     * Encodes and then decodes with the same codec on an unpooled heap buffer. The readability
     * check catches a decoder that reads fewer bytes than the encoder wrote.
     */
    private static <T> T roundTrip(StreamCodec<? super FriendlyByteBuf, T> codec, T value) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, value);
        T back = codec.decode(buf);
        assertFalse(buf.isReadable(), "every byte read");
        return back;
    }

    @Test
    void everyPayloadSurvivesItsCodec() {
        List<Object[]> cases = List.of(
                new Object[]{HelloPayload.CODEC, new HelloPayload()},
                new Object[]{PingPayload.CODEC, new PingPayload(1_700_000_000_123L)},
                new Object[]{PongPayload.CODEC, new PongPayload(42L)},
                new Object[]{PlayerProfilePayload.CODEC, new PlayerProfilePayload(ID, "Алиса", "Модератор", 3, 1_600_000_000_000L, 900)},
                new Object[]{QuestClaimPayload.CODEC, new QuestClaimPayload(300)},
                new Object[]{QuestControlPayload.CODEC, new QuestControlPayload("reset_quest", 7, true)},
                new Object[]{SortInventoryPayload.CODEC, SortInventoryPayload.INSTANCE},
                new Object[]{UnequipArmorPayload.CODEC, UnequipArmorPayload.INSTANCE},
                new Object[]{SpectatePayload.CODEC, new SpectatePayload(true, 17, "Bob", ID, 6)},
                new Object[]{SyncPlusPayload.CODEC, new SyncPlusPayload(List.of(ID, UUID.randomUUID()))},
                new Object[]{SyncUltimatePayload.CODEC, new SyncUltimatePayload(List.of(ID))},
                new Object[]{SyncQuestsPayload.CODEC, new SyncQuestsPayload(List.of(1, 130, 220))},
                new Object[]{BuyAccessoryPacket.STREAM_CODEC, new BuyAccessoryPacket("angel_wings")},
                new Object[]{GiftAccessoryPacket.STREAM_CODEC, new GiftAccessoryPacket("fox_tail", "Bob")},
                new Object[]{RequestModelPacket.STREAM_CODEC, new RequestModelPacket("hat.bbmodel")},
                new Object[]{SyncAccessoriesPacket.STREAM_CODEC, new SyncAccessoriesPacket(ID, List.of("a", "b"))},
                new Object[]{SyncCatalogPacket.STREAM_CODEC, new SyncCatalogPacket("[{\"id\":\"x\"}]", false)});
        // Each case pairs a codec with a value. The unchecked cast is needed because the list
        // mixes codec types, and the comparison uses each payload's equals.
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked") StreamCodec<FriendlyByteBuf, Object> codec = (StreamCodec<FriendlyByteBuf, Object>) c[0];
            assertEquals(c[1], roundTrip(codec, c[1]));
        }
        // This packet is checked field by field, with assertArrayEquals for the byte data, instead
        // of through equals on the whole packet.
        SendModelPacket model = roundTrip(SendModelPacket.STREAM_CODEC, new SendModelPacket("hat.json", new byte[]{1, 2, 3}));
        assertEquals("hat.json", model.modelFileName());
        assertArrayEquals(new byte[]{1, 2, 3}, model.data());
    }

    @Test
    void shortBuffersTakeTheDefaults() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // Only the catalog string is written, with 262144 as its maximum length; the missing
        // boolean must decode as shop enabled.
        buf.writeUtf("[]", 262144);
        assertTrue(SyncCatalogPacket.STREAM_CODEC.decode(buf).shopEnabled());

        buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeBoolean(true);
        buf.writeVarInt(5);
        buf.writeUtf("Bob", 64);
        buf.writeUUID(ID);
        // The trailing int is also left out here, so the decoded spectate payload must hold 0 in
        // its place.
        assertEquals(new SpectatePayload(true, 5, "Bob", ID, 0), SpectatePayload.CODEC.decode(buf));
    }

    @Test
    void limitsAndTruncatedListsFail() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // The name in this profile has 19 characters, and encoding must throw, so the codec
        // enforces a shorter limit on names.
        assertThrows(RuntimeException.class, () -> PlayerProfilePayload.CODEC.encode(buf,
                new PlayerProfilePayload(ID, "a_name_of_seventeen", "r", 0, 0, 0)));

        FriendlyByteBuf ids = new FriendlyByteBuf(Unpooled.buffer());
        // The count claims three ids but only one follows, so decoding must run past the end and
        // throw instead of returning a short list.
        ids.writeVarInt(3);
        ids.writeUUID(ID);
        assertThrows(IndexOutOfBoundsException.class, () -> SyncPlusPayload.CODEC.decode(ids));
    }
}
