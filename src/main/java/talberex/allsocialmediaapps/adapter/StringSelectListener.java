/*
 * Single-method listener that is handed a String through onSelected.
 */
package talberex.allsocialmediaapps.adapter;

public interface StringSelectListener {
    void onSelected(String str);
}
