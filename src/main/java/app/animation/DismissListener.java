/*
 * Single-method listener whose onDismiss is called when something is dismissed.
 */
package app.animation;

public interface DismissListener {


    void onDismiss();

}
