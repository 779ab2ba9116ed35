package app.settings;

import android.view.View;

import menu.PopupMenuItem;
import talberex.allsocialmediaapps.dialog.MoreMenuPopup;

/** Click on an entry of the more-menu popup (kind 3). */
public final class GalleryClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object item;

    public GalleryClickListener(int kind, Object target, Object item) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 3) {
            ((MoreMenuPopup.MenuAdapter) target).onItemClick((PopupMenuItem) item);
        }
    }
}
