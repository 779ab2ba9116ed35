/*
 * Single-method callback that receives a height in pixels once it has been resolved.
 */
package talberex.allsocialmediaapps.util;

public interface HeightCallback {
    void onHeightResolved(int value);
}
