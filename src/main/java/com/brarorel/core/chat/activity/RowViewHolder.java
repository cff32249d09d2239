package com.brarorel.core.chat.activity;

import android.view.View;
import android.widget.TextView;

import com.brarorel.core.chat.model.ImageIconView;
import com.brarorel.core.chat.view.PRChatBtnDislike;
import com.brarorel.core.chat.view.PRChatBtnLike;
import com.brarorel.core.resources.ViewIds;

/**
 * Views of one chat row. A view missing from the row's layout stays null: presence rows have only
 * text, text rows have no photo or vote buttons, image rows have no text.
 */
class RowViewHolder {

    TextView time;
    TextView username;
    TextView text;
    View progress;
    ImageIconView photo;
    PRChatBtnLike likeButton;
    PRChatBtnDislike dislikeButton;
    /**
     * The time stamp.
     */
    View detailView;
    /**
     * The vote buttons in image rows, the time stamp in text rows.
     */
    View extraView;

    RowViewHolder(View row) {
        time = (TextView) row.findViewById(ViewIds.tvTime);
        username = (TextView) row.findViewById(ViewIds.tvUsername);
        text = (TextView) row.findViewById(ViewIds.tvMessage);
        progress = row.findViewById(ViewIds.pv);
        photo = (ImageIconView) row.findViewById(ViewIds.iivPhoto);
        likeButton = (PRChatBtnLike) row.findViewById(ViewIds.btnLike);
        dislikeButton = (PRChatBtnDislike) row.findViewById(ViewIds.btnDislike);
        detailView = time;
        View likes = row.findViewById(ViewIds.btnsLikeContainer);
        extraView = likes != null ? likes : time;
    }
}
