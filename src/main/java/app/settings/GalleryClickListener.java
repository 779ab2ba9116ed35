package app.settings;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import menu.PopupMenuItem;
import talberex.allsocialmediaapps.adapter.AppAdapter;
import talberex.allsocialmediaapps.adapter.AppFolderAdapter;
import talberex.allsocialmediaapps.dialog.MoreMenuPopup;

/**
 * Click listener for several views, chosen by kind: 1 a site of the home grid, 2 the remove mark of a
 * folder's site, 3 an entry of the more-menu popup, else "choose from gallery" of the feedback photo sheet.
 */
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
        switch (kind) {
            case 1: {
                AppAdapter adapter = (AppAdapter) target;
                int position = ((AppAdapter.AppViewHolder) item).getAdapterPosition();
                if (position >= 0 && position < adapter.getItems().size() && adapter.getListener() != null) {
                    adapter.getListener().onAppChecked(adapter.getItems().get(position), true);
                }
                break;
            }
            case 2: {
                AppFolderAdapter adapter = (AppFolderAdapter) target;
                int position = ((AppFolderAdapter.AppFolderViewHolder) item).getAdapterPosition();
                if (position >= 0 && adapter.getListener() != null) {
                    adapter.getListener().onItemRemoved(position);
                }
                break;
            }
            case 3:
                ((MoreMenuPopup.MenuAdapter) target).onItemClick((PopupMenuItem) item);
                break;
            default:
                ((BottomSheetDialog) item).dismiss();
                ((PhotoDialogCallback) target).onGallery();
        }
    }
}
