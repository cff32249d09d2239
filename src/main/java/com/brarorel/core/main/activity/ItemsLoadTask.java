/*
 * Loads, off the main thread, the guids of items whose parent is the dialog's category, ordered by
 * items_order. It then hands them, on the main thread, to a PRItemsInCategoryDialog, which appends
 * them to its items list, builds its adapter and refreshes it. The dialog is held weakly, so if it
 * is gone the load is skipped, an empty list results and the update is skipped too.
 */
package com.brarorel.core.main.activity;

import android.os.AsyncTask;

import com.brarorel.core.main.items.ItemsDatabase;
import com.brarorel.core.main.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ItemsLoadTask extends AsyncTask<Void, Void, List<String>> {

    private final WeakReference<PRItemsInCategoryDialog> dialogRef;

    public ItemsLoadTask(PRItemsInCategoryDialog dialog) {
        dialogRef = new WeakReference<PRItemsInCategoryDialog>(dialog);
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        List<String> itemsList = new ArrayList<String>();
        final PRItemsInCategoryDialog dialog = dialogRef.get();
        if (dialog != null) {
            try {
                // The finally close balances this open even when the query throws, since open
                // raises the open count in every case.
                ItemsDatabase.getInstance().open(true);
                itemsList = ItemsDatabase.getInstance().getChildGuids(dialog.category);
            } catch (Exception e) {
                // Failures are only logged, and the empty list created above is returned.
                Logger.logVerbose(e.getMessage());
            } finally {
                ItemsDatabase.getInstance().close();
            }
        }

        return itemsList;
    }

    @Override
    protected void onPostExecute(List<String> itemsList) {
        showItems(itemsList);
    }

    protected void showItems(List<String> itemsList) {
        final PRItemsInCategoryDialog dialog = dialogRef.get();
        if (dialog != null && dialogRef != null) {
            // Items are appended, not replaced, so running the task twice on one dialog adds the
            // guids twice.
            dialog.items.addAll(itemsList);
            dialog.setupAdapter();
            dialog.adapter.notifyDataSetChanged();
        }
    }
}
