/*
 * Positive-button handler for the promo dialog: every click runs PromoManager.onConfirm, which
 * performs the configured positive action.
 */
package com.brarorel.core.main.items;

import android.content.DialogInterface;

class PromoConfirmListener implements DialogInterface.OnClickListener {
    final PromoManager manager;

    PromoConfirmListener(PromoManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        manager.onConfirm();
    }
}
