package app.codec;

import java.nio.ByteBuffer;

/**
 * Converts platform-channel messages to and from bytes (the shape of Flutter's MessageCodec).
 */
public interface MessageCodec {
  ByteBuffer encode(Object message);

  Object decode(ByteBuffer message);
}
