/*
 * Listener that receives a show flag through onToggle and a separate onReset signal.
 */
package talberex.allsocialmediaapps.dialog;

public interface DialogStateListener {
      void onToggle(boolean show);

      void onReset();
}
