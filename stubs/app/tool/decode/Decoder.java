// Stand-in for the wrapper of the app's native decoder library, which cannot be had here.
// It reports the library as not loaded and not verified, and decodes nothing.
package app.tool.decode;

import android.content.res.AssetManager;

import java.nio.charset.StandardCharsets;

public final class Decoder {
    public static final boolean isLoaded = false;
    public static final boolean isNativeLoaded = false;
    public static final boolean isVerified = false;
    public static final boolean debugMode = false;
    public static final boolean enabled = false;

    private Decoder() {
    }

    /** Returns the input bytes unchanged: nothing is decoded. */
    public static byte[] decodeBytesNative(String text, String key) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Leaves the buffer unchanged: nothing is decoded. */
    public static void decodeNative(byte[] buffer, int offset, int length, long position) {
    }

    /** No native library: no asset is read or decoded. */
    public static String getAllJsonNative(AssetManager assets, String name) {
        return "";
    }
}
