/*
 * Negative-button handler for the promo dialog: every click runs PromoManager.onDismiss, which
 * performs the configured negative action.
 */
package com.brarorel.core.main.items;

import android.content.DialogInterface;

class PromoDismissListener implements DialogInterface.OnClickListener {
    final PromoManager manager;

    PromoDismissListener(PromoManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        manager.onDismiss();
    }
}
