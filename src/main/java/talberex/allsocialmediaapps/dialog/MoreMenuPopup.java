/*
 * Menu popup backed by a RecyclerView adapter over a non-empty list of PopupMenuItem entries.
 * MenuAdapter binds each entry's icon and text and attaches a GalleryClickListener; its
 * onItemClick dismisses popupWindow and then reports the item to listener. Both popupWindow and
 * listener are public fields that the owner assigns, and each is skipped while null.
 */
package talberex.allsocialmediaapps.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.common.support.AppUtils;
import menu.PopupMenuItem;
import app.settings.GalleryClickListener;
import talberex.allsocialmediaapps.R;

/**
 * 点击more弹出的窗口
 */
public final class MoreMenuPopup {
    /**
     * 点击回调
     */
    public interface MenuListener {
        /**
         * The default body is empty, so implementers may omit it, and clicks then do nothing
         * beyond dismissing the popup.
         */
        default void onItemClick(PopupMenuItem item) {
        }
    }

    public PopupWindow popupWindow;
    public MenuListener listener;
    /**
     * Shared by every MenuAdapter of this popup; adapter positions index straight into it.
     */
    public final List<PopupMenuItem> items;

    public MoreMenuPopup(Activity context, ArrayList<PopupMenuItem> items) {
        // An empty list is rejected with IllegalArgumentException, and a null list throws
        // NullPointerException at size().
        if (items.size() <= 0) {
            throw new IllegalArgumentException(AppUtils.decryptText(""));
        }
        this.items = items;
    }

    /**
     * Inner class, so each adapter reads the enclosing popup's items, popupWindow and listener
     * directly.
     */
    public final class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
        public final Activity activity;

        public MenuAdapter(Activity context) {
            activity = context;
        }

        @Override
        public final MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.listitem_more_menu_popup, parent, false);
            return new MenuViewHolder(itemView);
        }

        @Override
        public final void onBindViewHolder(MenuViewHolder holder, final int position) {
            final PopupMenuItem item = items.get(position);
            if (item != null) {
                final ImageView ivIcon = holder.icon;
                // A zero iconRes means no icon, and the ImageView is removed from the layout with
                // GONE rather than left blank.
                if (item.iconRes != 0) {
                    ivIcon.setVisibility(View.VISIBLE);
                    ivIcon.setImageResource(item.iconRes);
                } else {
                    ivIcon.setVisibility(View.GONE);
                }
                holder.text.setText(item.text);
                // Row clicks are handled by a GalleryClickListener built with kind 3, this adapter
                // and the bound item.
                holder.itemLayout.setOnClickListener(new GalleryClickListener(3, this, item));
            }
        }

        /** Closes the popup and tells the listener which entry was chosen. */
        public final void onItemClick(PopupMenuItem item) {
            // Dismissal is requested before the listener is called, in that order.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (listener != null) {
                listener.onItemClick(item);
            }
        }

        @Override
        public final int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public final class MenuViewHolder extends RecyclerView.ViewHolder {
            public final CheckedTextView text;
            public final ImageView icon;
            public final View itemLayout;

            public MenuViewHolder(View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.item_layout);
                icon = (ImageView) itemView.findViewById(R.id.popup_icon);
                text = (CheckedTextView) itemView.findViewById(R.id.popup_text);
            }
        }
    }
}
