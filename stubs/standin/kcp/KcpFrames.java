// Stand-in for the wire format of the native KCP library `_kcp_client_sdk` (not served): each KCP
// message is one frame, a type byte followed by UTF-8 text. Shared by the client stand-in
// (KcpNativeClient) and the server-side endpoint (KcpEndpoint).
package standin.kcp;

import io.netty.buffer.ByteBuf;
import kcp.ChannelConfig;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;

final class KcpFrames {
    /** Client to server, first frame: the client info (JSON object of strings). */
    static final byte HELLO = 'H';
    /** Server to client: the hello was accepted; the client counts as connected. */
    static final byte ACK = 'A';
    /** Either way: one signalling message. */
    static final byte MESSAGE = 'M';
    /** Either way: the sender closes the session. */
    static final byte CLOSE = 'C';

    /** Sessions are told apart by address, so both sides use one conversation id. */
    static final int CONV = 0x4b435031;

    private KcpFrames() {
    }

    /** The same KCP settings on both sides; sessions end by a CLOSE frame, not by a timeout. */
    static ChannelConfig channelConfig() {
        ChannelConfig config = new ChannelConfig();
        config.nodelay(true, 10, 2, true);
        config.setSndwnd(256);
        config.setRcvwnd(256);
        config.setMtu(1200);
        config.setConv(CONV);
        config.setTimeoutMillis(0);
        return config;
    }

    static ByteBuf frame(byte type, String text) {
        byte[] body = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        ByteBuf buf = Unpooled.buffer(body.length + 1);
        buf.writeByte(type);
        buf.writeBytes(body);
        return buf;
    }

    static byte type(ByteBuf buf) {
        return buf.getByte(buf.readerIndex());
    }

    static String text(ByteBuf buf) {
        return buf.toString(buf.readerIndex() + 1, buf.readableBytes() - 1, StandardCharsets.UTF_8);
    }
}
