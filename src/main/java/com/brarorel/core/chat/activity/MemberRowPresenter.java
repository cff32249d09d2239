/*
 * Fills one member-list row. It shows a sex icon, builds the nick colored by presence, own-account
 * match, contact list and friend flag, appends a bold karma figure, and shows a new-message marker
 * when the member's last stored message is flagged new. bind is the entry point, and building the
 * name also writes the current account name into the owning adapter's currentUserName.
 */
package com.brarorel.core.chat.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarorel.core.chat.model.ChatMessage;
import com.brarorel.core.chat.model.ChatStorage;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.chat.model.RosterContact;
import com.brarorel.core.chat.model.Sex;
import com.brarorel.core.chat.model.ContactStatus;
import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.connection.ChatRegistration;
import com.brarorel.core.resources.ColorResources;
import com.brarorel.core.resources.DrawableRes;
import com.brarorel.core.resources.ViewIds;

import java.util.List;

/**
 * Fills one member row with the sex icon, the colored nick followed by the karma, and the
 * new-message marker.
 */
class MemberRowPresenter {
    /**
     * The owning adapter supplies the context for resource colors and the checkable flag, and
     * receives currentUserName.
     */
    final MemberListAdapter owner;
    private Contact member;
    private View memberView;
    private int offlineColor;
    private int ownColor;
    private int friendColor;
    private int defaultColor;

    public MemberRowPresenter(MemberListAdapter adapter, View memberView, Contact member) {
        this.owner = adapter;
        this.memberView = memberView;
        this.member = member;

        // Grey marks offline members, red marks the own account and negative karma, black is
        // the fallback, and the friend color comes from resources.
        this.offlineColor = Color.argb(255, 127, 127, 127);
        this.ownColor = Color.argb(255, 255, 0, 0);
        this.friendColor = ContextCompat.getColor(adapter.context, ColorResources.my_friends_color);
        this.defaultColor = Color.argb(255, 0, 0, 0);
    }

    public void bind() {
        bindNameAndSex();
        updateNewMessageIndicator();
    }

    private void bindNameAndSex() {
        TextView tvMemberName = (TextView) memberView.findViewById(ViewIds.tvMemberName);
        ImageView ivSex = (ImageView) memberView.findViewById(ViewIds.ivSex);
        // Any sex value other than male or female hides the icon.
        if (this.member.getSex() == Sex.eMaleSex) {
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(DrawableRes.sex_m);
        } else if (this.member.getSex() == Sex.eFemaleSex) {
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(DrawableRes.sex_f);
        } else {
            ivSex.setVisibility(View.GONE);
        }

        SpannableStringBuilder finalText = new SpannableStringBuilder();
        SpannableString karmaText = buildKarmaText();
        SpannableString contactText = buildNameText();
        // An empty name clears the row entirely, so the karma is dropped as well.
        if (contactText == null || contactText.length() == 0) {
            tvMemberName.setText("");
        } else {
            finalText.append(contactText);
            finalText.append(karmaText);
            tvMemberName.setText(finalText);
        }
    }

    /**
     * Positive karma gets a plus sign and the friend color, e.g. 5 becomes "+5"; negative karma
     * keeps its minus and uses red, e.g. "-3"; zero gives an empty string. Both signs are bold.
     */
    private SpannableString buildKarmaText() {
        StyleSpan typefaceSpan = new StyleSpan(Typeface.BOLD);
        SpannableString karmaText = new SpannableString("");
        if (this.member != null && this.member.getKarma() > 0) {
            String karmaString = String.format("+%d", this.member.getKarma());
            karmaText = new SpannableString(karmaString);
            karmaText.setSpan(new ForegroundColorSpan(this.friendColor), 0, karmaString.length(), 0);
            karmaText.setSpan(typefaceSpan, 0, karmaString.length(), 0);
        } else if (this.member != null && this.member.getKarma() < 0) {
            String karmaString = String.format("%d", this.member.getKarma());
            karmaText = new SpannableString(karmaString);
            karmaText.setSpan(new ForegroundColorSpan(this.ownColor), 0, karmaString.length(), 0);
            karmaText.setSpan(typefaceSpan, 0, karmaString.length(), 0);
        }
        return karmaText;
    }

    private SpannableString buildNameText() {
        // The trailing space separates the nick from the karma. The color spans below cover only
        // the nick, not the space.
        SpannableString nameHolderText = new SpannableString(this.member.getNick() + " ");

        // The first matching rule wins. Offline is grey even for the own account, and the friend
        // color needs both a known contact and a checkable adapter. A roster friend that misses
        // those checks is grey, and any other nick is black.
        this.owner.currentUserName = ChatRegistration.getAccountName();
        String nickName = this.member.getNick();
        if (nickName != null && this.member.getStatus() == ContactStatus.eOfflineStatus) {
            nameHolderText.setSpan(new ForegroundColorSpan(this.offlineColor), 0, this.member.getNick().length(), 0);
        } else if (nickName != null && nickName.equals(this.owner.currentUserName)) {
            nameHolderText.setSpan(new ForegroundColorSpan(this.ownColor), 0, this.member.getNick().length(), 0);
        } else if (nickName != null
                && ChatConnectionManager.getInstance().hasContact(this.member) && this.owner.checkable) {
            nameHolderText.setSpan(new ForegroundColorSpan(this.friendColor), 0, nickName.length(), 0);
        } else {
            if (nickName != null && this.member instanceof RosterContact && ((RosterContact)this.member).getFriend()) {
                nameHolderText.setSpan(new ForegroundColorSpan(this.offlineColor), 0, this.member.getNick().length(),
                        0);
            } else {
                if (nickName != null) {
                    nameHolderText.setSpan(new ForegroundColorSpan(this.defaultColor), 0, nickName.length(), 0);
                }
            }
        }
        return nameHolderText;
    }

    private void updateNewMessageIndicator() {
        String memberJid = this.member.getJid();
        List<ChatMessage> memberMessages = new ChatStorage().getMessages(memberJid);
        ImageView ivNewMessage = (ImageView) this.memberView.findViewById(ViewIds.ivNewMessage);
        ivNewMessage.setVisibility(View.INVISIBLE);
        // Only the newest stored message counts. The marker is set to INVISIBLE first, so it keeps
        // its layout space and shows only when that message is flagged new.
        if (memberMessages.size() > 0 && memberMessages.get(memberMessages.size() - 1).getNewFlag()) {
            ivNewMessage.setVisibility(View.VISIBLE);
        }
    }
}
