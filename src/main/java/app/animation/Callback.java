/*
 * Receives cancellation, integer progress, integer error codes and a three-string result.
 */
package app.animation;

public interface Callback {
     void onCancel2();
    void onProgress(int progress);


    void onError(int errMsg);

    void onResult(String extension, String path, String size);


}
