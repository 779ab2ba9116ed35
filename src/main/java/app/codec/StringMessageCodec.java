/*
 * Converts between Java Strings and UTF-8 bytes held in ByteBuffers. encode casts its argument to
 * String, and both directions return null for null input.
 */
package app.codec;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class StringMessageCodec implements MessageCodec {
   public static final StringMessageCodec INSTANCE = new StringMessageCodec();

  @Override
  public final Object decode(ByteBuffer bytes) {
    return StringMessageCodec.decodeString(bytes);
  }

  public static final Charset UTF8_CHARSET = Charset.forName("UTF8");

  @Override
  public final ByteBuffer encode(Object object) {
    return StringMessageCodec.encodeString((String) object);
  }

  public static ByteBuffer encodeString(String value) {
    if (value == null) {
      return null;
    }
     // The direct buffer is sized to the encoded byte count, so the two-character string "é!"
     // takes three bytes.
     final byte[] encodedChars = value.getBytes(UTF8_CHARSET);
    ByteBuffer buffer =
         ByteBuffer.allocateDirect(encodedChars.length);
   buffer.put(encodedChars);
    return buffer;
  }

  public static String decodeString(ByteBuffer value) {
    if (value == null) {
      return null;
    }
    final byte[] chars;
     final int offset;
     final int length = value.remaining();
    // Array-backed buffers are decoded in place starting at arrayOffset. Other buffers have their
    // remaining bytes copied out, which moves the buffer's position forward.
    if (value.hasArray()) {
      chars = value.array();
      offset = value.arrayOffset();
    } else {
      chars = new byte[length];
      value.get(chars);
       offset = 0;
    }
    return new String(chars, offset, length, UTF8_CHARSET);
  }
}
