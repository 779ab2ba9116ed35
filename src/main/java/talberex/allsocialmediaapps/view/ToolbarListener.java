/*
 * Callback for toolbar events: an action on a LanguageItem page, and closing.
 */
package talberex.allsocialmediaapps.view;

import languagemodel.LanguageItem;

public interface ToolbarListener {
    void onItemAction(LanguageItem page);
    void onClose();
}
