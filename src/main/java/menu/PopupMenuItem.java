package menu;

/** An entry of the browser's more-menu popup (MoreMenuPopup). */
public final class PopupMenuItem {
    public final String text;
    public int iconRes;

    public PopupMenuItem(String text) {
        this.text = text;
    }
}
