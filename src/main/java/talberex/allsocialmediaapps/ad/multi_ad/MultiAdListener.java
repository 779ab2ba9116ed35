/*
 * Single-method listener that is handed a boolean through onStateChanged.
 */
package talberex.allsocialmediaapps.ad.multi_ad;

public interface MultiAdListener {
    void onStateChanged(boolean i);
}
