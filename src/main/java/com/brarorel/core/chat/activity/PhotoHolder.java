package com.brarorel.core.chat.activity;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.brarorel.core.main.activity.BaseActivity;
import com.brarorel.core.resources.IdResources;
import com.brarorel.core.resources.StringResources;

/**
 * Owner of an admin photo deletion (PhotoDeleteTask): the screen that shows the loading indicator
 * and the result alert. A long press on the photo offers the delete (remove_photo_by_admin), which
 * asks the picture store to drop the photo's guid.
 */
class PhotoHolder implements View.OnLongClickListener, PopupMenu.OnMenuItemClickListener {

    final BaseActivity activity;
    /**
     * The photo's link, <udb>/getitem/?guid=G; the delete goes to <udb>/delitem/?guid=G.
     */
    private final String link;

    PhotoHolder(BaseActivity activity, String link) {
        this.activity = activity;
        this.link = link;
    }

    @Override
    public boolean onLongClick(View photo) {
        PopupMenu menu = new PopupMenu(activity, photo);
        menu.getMenu().add(Menu.NONE, IdResources.remove_photo_by_admin, Menu.NONE, StringResources.photo_delete);
        menu.setOnMenuItemClickListener(this);
        menu.show();
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        new PhotoDeleteTask(this, link.replace("getitem", "delitem")).execute();
        return true;
    }
}
