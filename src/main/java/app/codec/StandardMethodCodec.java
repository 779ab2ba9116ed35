/*
 * Turns method calls, success results and errors into direct byte buffers, and parses incoming
 * calls back, writing and reading every value through StandardCodec. Each encoder fills an
 * ExposedByteArrayOutputStream, then copies exactly its size() bytes into a direct buffer of that
 * same size. Result envelopes start with a marker byte, 0 for success and 1 for error, followed by
 * the payload values. Method calls have no marker byte, only the method name followed by its
 * arguments.
 */
package app.codec;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import p4.MethodCall;

/** A {@link MethodCodec} using the standard binary encoding. */
public final class StandardMethodCodec implements MethodCodec {
  public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

  public StandardMethodCodec() {
  }

  @Override
  public final ByteBuffer encodeError(String errorCode, String errorMessage) {
    StandardCodec.ExposedByteArrayOutputStream stream = new StandardCodec.ExposedByteArrayOutputStream();
    stream.write(1);
    StandardCodec.writeValue(stream, errorCode);
    StandardCodec.writeValue(stream, errorMessage);
    // The details slot is still written, as null, so every error envelope holds three values after
    // the marker byte.
    StandardCodec.writeValue(stream, null);
    final ByteBuffer request =
        ByteBuffer.allocateDirect(stream.size());
    request.put(stream.buf(), 0, stream.size());
    return request;
  }

  @Override
  public final ByteBuffer encodeErrorWithDetails(String errorCode, String errorMessage, Object errorDetails) {
           StandardCodec.ExposedByteArrayOutputStream stream = new StandardCodec.ExposedByteArrayOutputStream();
          stream.write(1);
           StandardCodec.writeValue(stream, errorCode);
            StandardCodec.writeValue(stream, errorMessage);
            // A Throwable is sent as its stack trace text, so it reaches the stream as a String
            // rather than as an object.
            if (errorDetails instanceof Throwable) {
               StandardCodec.writeValue(stream, Log.getStackTraceString((Throwable) errorDetails));
              } else {
                  StandardCodec.writeValue(stream, errorDetails);
               }
            final ByteBuffer request =
                  ByteBuffer.allocateDirect(stream.size());
           request.put(stream.buf(), 0, stream.size());
           return request;
  }

  @Override
  public final ByteBuffer encodeMethodCall(MethodCall methodCall) {
    StandardCodec.ExposedByteArrayOutputStream stream = new StandardCodec.ExposedByteArrayOutputStream();
    StandardCodec.writeValue(stream, methodCall.method);
    StandardCodec.writeValue(stream, methodCall.arguments);
       final ByteBuffer request =
        ByteBuffer.allocateDirect(stream.size());
    request.put(stream.buf(), 0, stream.size());
    return request;
  }

  @Override
  public final MethodCall decodeMethodCall(ByteBuffer methodCall) {
    // Sets the buffer to native byte order before StandardCodec reads any multi-byte values from
    // it.
    methodCall.order(ByteOrder.nativeOrder());
    Object method = StandardCodec.readValue(methodCall);
    Object arguments = StandardCodec.readValue(methodCall);
    // The call is accepted only when the first value is a String and the two reads used up the
    // whole buffer. Any trailing byte, or a method name that is not a String, throws.
    if (method instanceof String && !methodCall.hasRemaining()) {
      return new MethodCall((String) method, arguments);
    } else {
      throw new IllegalArgumentException("Method call corrupted");
    }
  }

  @Override
  public final ByteBuffer encodeSuccessEnvelope(Object result) {
    StandardCodec.ExposedByteArrayOutputStream stream = new StandardCodec.ExposedByteArrayOutputStream();
    stream.write(0);
    StandardCodec.writeValue(stream, result);
        final ByteBuffer request =
        ByteBuffer.allocateDirect(stream.size());
        request.put(stream.buf(), 0, stream.size());
    return request;
  }
}
