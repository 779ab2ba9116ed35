/*
 * Passes each ImageDecoder header callback, together with the native pointer stored at
 * construction, straight on to FlutterJNI.a; the listener keeps no other state.
 */
package app.imagedecoder;

import android.graphics.ImageDecoder;

import io.flutter.embedding.engine.FlutterJNI;

public final class ImageHeaderListener implements ImageDecoder.OnHeaderDecodedListener {
    public final long nativePtr;

    public ImageHeaderListener(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    @Override // android.graphics.ImageDecoder.OnHeaderDecodedListener
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        FlutterJNI.a(this.nativePtr, imageDecoder, imageInfo, source);
    }
}
