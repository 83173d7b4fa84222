/*
 * Packs a PacketInfo for sending. encodePacket encrypts the packet's data under a freshly
 * generated key and passes that key, with a FlatBuffers request from buildRequestBytes, to
 * CryptoUtil.Keys.wrap. The results are Base64-encoded into an EncodedPacket. The request carries
 * the aid, adid and registered channel records only when debugHeaders is set. decodePacket builds
 * a type-1 PacketInfo around the cache's public key.
 */
package app.channel;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.Nullable;

import app.activation.ActivationCache;
import app.config2.SdkFacade;
import app.encode.StringEncoder;
import com.google.flatbuffers.FlatBufferBuilder;
import app.packet.PacketInfo;
import app.proto.ChannelEntryWriter;
import app.proto.ChannelProtoWriter;
import app.registry.ChannelRegistry;
import app.text.StringWriter2;
import app.device3.CryptoUtil;
import app.device3.DeviceIdentity;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ChannelPacket {
    /**
     * Base64 strings from encodePacket, without padding or line breaks, plus the packet type
     * narrowed to a short.
     */
    public static class EncodedPacket {
        public String data;
        public String signature;
        public short type;
        public String nonce;

        public EncodedPacket(int plain, String data, String signature, short type, String nonce) {
            this.data = data;
            this.signature = signature;
            this.type = type;
            this.nonce = nonce;
        }
    }

    public static EncodedPacket encodePacket(PacketInfo packet, boolean debugHeaders) {
        if (packet == null) {
            return null;
        }
        EncodedPacket encodedPacket;
        byte[] aesKey = CryptoUtil.Keys.generateKey();
        CryptoUtil.Keys.Pair pair = CryptoUtil.Keys.wrap(aesKey, buildRequestBytes(debugHeaders));
        // A null pair from wrap returns null before any data is encrypted.
        if (pair == null) {
            return null;
        }
        String data = Base64.encodeToString(CryptoUtil.Cipher.encrypt(packet.data, aesKey), Base64.NO_PADDING | Base64.NO_WRAP);
        // The first element of the wrapped pair becomes the nonce and the second becomes the
        // signature.
        String nonce = Base64.encodeToString(pair.first, Base64.NO_PADDING | Base64.NO_WRAP);
        String signature = Base64.encodeToString(pair.second, Base64.NO_PADDING | Base64.NO_WRAP);
        encodedPacket = new EncodedPacket(1, data, signature, (short) packet.type, nonce);
        return encodedPacket;
    }

    @Nullable
    public static PacketInfo decodePacket(Context context, ActivationCache cache) {
        byte[] publicKey = cache.getPublicKey();
        PacketInfo packetInfo = new PacketInfo((byte) 1, publicKey);
        return packetInfo;
    }

    public static byte[] buildRequestBytes(boolean debugHeaders) {
        Context context = SdkFacade.getContext2();
        // Starts with a zero-size buffer that grows as needed. Strings and the channel vector must
        // be created before createRequest, because FlatBuffers cannot build nested objects while a
        // table is open.
        FlatBufferBuilder builder = new FlatBufferBuilder(0);

        String aid = "";
        String adid = "";
        if (debugHeaders) {
            aid = DeviceIdentity.getAid(context);
            adid = DeviceIdentity.getAdid(context);
        }
        int channelsVec = 0;
        if (debugHeaders) {
            ArrayList<ChannelRegistry.ChannelRecord> channels = ChannelRegistry.getRecords();
            if (!channels.isEmpty()) {
                int[] entryOffsets = new int[channels.size()];
                for (int i = 0; i < entryOffsets.length; i++) {
                    ChannelRegistry.ChannelRecord channel = channels.get(i);
                    // Each value is passed through StringEncoder first; the key and weight are
                    // stored unchanged.
                    String encryptedValue = StringEncoder.encode(channel.value).asString();
                    entryOffsets[i] = ChannelEntryWriter.createEntry(
                            builder, builder.createString(channel.key),
                            builder.createString(encryptedValue),
                            channel.weight);
                }
                channelsVec = ChannelProtoWriter.createChannelsVector(builder, entryOffsets);
            }
        }
        // Without debugHeaders, both ids are empty strings and the channel vector offset stays 0.
        int aidOffset = StringWriter2.writeString(builder, aid);
        int adidOffset = StringWriter2.writeString(builder, adid);
        int requestOffset = ChannelProtoWriter.createRequest(builder, aidOffset, adidOffset, channelsVec);
        builder.finish(requestOffset);
        ByteBuffer buf = builder.dataBuffer();
        // FlatBuffers fills its buffer from the end, so the finished bytes start at the buffer's
        // position and offset() is their length. Only that slice is copied out.
        int offset = builder.offset();
        byte[] data = new byte[offset];
        System.arraycopy(buf.array(), buf.position(), data, 0, offset);
        return data;
    }
}
