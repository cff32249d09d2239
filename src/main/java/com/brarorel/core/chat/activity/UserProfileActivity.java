/*
 * Shows another user's profile, taken from the chat state's selected contact, and offers friend
 * and block buttons. Intent extras only decide whether each button appears. The label it shows
 * comes from the roster and the blocked JID set held by ChatConnectionManager. initView reads
 * extras, inflates the layout, finds views, loads the profile, binds listeners and fills the
 * views, then starts UserRequestTask. Roster add and remove callbacks flip the friend button's
 * label and hide the loading indicator.
 */
package com.brarorel.core.chat.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.incoming.KarmaRenderer;
import com.brarorel.core.chat.incoming.RoomBookmarkUpdater;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.chat.model.HashtableHolder;
import com.brarorel.core.chat.model.Room;
import com.brarorel.core.chat.model.RoomOccupant;
import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.activity.BaseActivity;
import com.brarorel.core.main.util.DateUtils;
import com.brarorel.core.resources.ColorResources;
import com.brarorel.core.resources.DrawableRes;
import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.resources.ViewIds;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.Date;

public class UserProfileActivity extends BaseActivity {

    public static String FRIEND_KEY = "friend_key";
    public static String BLOCK_KEY = "block_key";

    Contact profile;
    String profileJid;
    private ImageView sexIcon;
    private TextView birthdayView, nickView, karmaView, aboutView;
    private EmojiconTextView patternView;
    FriendState friendState;
    ProfileAction blockState;
    private Button addFriendButton, blockButton;
    private ImageView photoView;

    /**
     * The state is also stored as the button's tag. Any other ProfileAction value leaves the text
     * unchanged.
     */
    private void setBlockState(ProfileAction blockState) {

        this.blockState = blockState;
        blockButton.setTag(this.blockState);

        switch (blockState) {

            case eFriendBlock:
                blockButton
                        .setText(getResources().getString(StringResources.block));
                break;
            case eFriendUnblock:
                blockButton.setText(getResources().getString(
                        StringResources.unblock));
                break;
        }
    }

    private void setFriendState(FriendState state) {

        friendState = state;

        switch (friendState) {

            case eFriendAdd:
                addFriendButton.setText(getResources().getString(
                        StringResources.add_to_friends));
                break;

            case eFriendRemove:
                addFriendButton.setText(getResources().getString(
                        StringResources.remove_from_friends));
                break;
        }
    }

    private void readExtras() {

        Intent intent = getIntent();

        if (intent != null) {

            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                // Both stay null when the extras are absent.
                friendState = (FriendState) bundle.get(FRIEND_KEY);
                blockState = (ProfileAction) bundle.get(BLOCK_KEY);
            }
        }
    }

    final void updateFriendButton() {

        // eFriendNone hides the button. Any other value is replaced by actual roster membership,
        // so a contact already in the roster shows the remove text.
        if (friendState == FriendState.eFriendNone)
            addFriendButton.setVisibility(View.GONE);
        else {
            if (isFriend())
                setFriendState(FriendState.eFriendRemove);
            else
                setFriendState(FriendState.eFriendAdd);
        }
    }

    final void updateBlockButton() {

        // eBlockUnknown hides the button. Otherwise the label follows whether profileJid is in the
        // connection's JID set.
        if (blockState == ProfileAction.eBlockUnknown)
            blockButton.setVisibility(View.GONE);
        else {
            if (isBlocked())
                setBlockState(ProfileAction.eFriendUnblock);
            else
                setBlockState(ProfileAction.eFriendBlock);
        }
    }

    private void bindListeners() {

        // Labels are resolved before the listeners are attached, so the first click already finds
        // friendState and blockState set by these updates.
        updateFriendButton();
        updateBlockButton();

        addFriendButton.setOnClickListener(new FriendActionClickListener(this));
        blockButton.setOnClickListener(new BlockActionClickListener(this));
    }

    private void findViews() {

        sexIcon = (ImageView) findViewById(ViewIds.ivSex);
        birthdayView = (TextView) findViewById(ViewIds.tvBirthday);
        nickView = (TextView) findViewById(ViewIds.tvNick);
        patternView = (EmojiconTextView) findViewById(ViewIds.tvPattern);
        karmaView = (TextView) findViewById(ViewIds.tvKarma);
        aboutView = (TextView) findViewById(ViewIds.tvAbout);
        addFriendButton = (Button) findViewById(ViewIds.btnAddToFriends);
        blockButton = (Button) findViewById(ViewIds.btnBlock);
        photoView = (ImageView) findViewById(ViewIds.ivProfilePhoto);
    }

    /**
     * Shows the birthday as an age. For example, a birthday 30 years back shows "30" followed by
     * the label from DateUtils.getYearsSuffix(30). With no birthday, the view is hidden.
     */
    final void fillProfile() {

        updateSexIcon();
        setupKarmaView();

        nickView.setText(profile.getNick());
        patternView.setText(profile.getPattern());
        aboutView.setText(profile.getAbout());

        Date birthday = profile.getBirthday();

        // The view is set visible explicitly because an earlier call with no birthday may have
        // hidden it.
        if (birthday != null) {
            int years = DateUtils.getAge(birthday);
            String ageText = String.format("%d %s", years, DateUtils.getYearsSuffix(years));
            birthdayView.setText(ageText);
            birthdayView.setVisibility(View.VISIBLE);
        } else
            birthdayView.setVisibility(View.GONE);

        loadPhoto();
    }

    private void loadPhoto() {

        String imageLink = profile.getImageLink();

        // With no link no request is made, and the photo view keeps whatever the layout shows.
        if (imageLink == null || imageLink.length() == 0)
            return;

        // Universal Image Loader fetches and sets the image asynchronously and reports the outcome
        // to UserPhotoListener.
        ImageLoader.getInstance().displayImage(imageLink, photoView,
                new UserPhotoListener(this));
    }

    private void setupKarmaView() {

        KarmaRenderer karmaRenderer = new KarmaRenderer(
                this.karmaView);

        // Positive karma is drawn dark green, negative red, and neutral in the app's grey
        // resource. The renderer decides which applies from the karma value.
        karmaRenderer.setPositiveColor(Color.argb(255, 0, 100, 0));
        karmaRenderer.setNegativeColor(Color.argb(255, 255, 0, 0));
        karmaRenderer.setNeutralColor(ContextCompat.getColor(BraroRelApp
                .getInstance().getApplicationContext(), ColorResources.grey));

        String title = profile.getTitle();

        // A null title becomes an empty string.
        if (title == null || title.length() == 0)
            title = "";

        karmaRenderer.setLabel(title);
        karmaRenderer.setKarma(profile.getKarma());
        karmaRenderer.render();
    }

    private void updateSexIcon() {

        // Male and female set their icons, while an unknown sex hides the icon instead.
        switch (profile.getSex()) {

            case eMaleSex:
                sexIcon.setImageResource(DrawableRes.sex_m);
                break;
            case eFemaleSex:
                sexIcon.setImageResource(DrawableRes.sex_f);
                break;
            case eUnknownSex:
                sexIcon.setVisibility(View.GONE);
                break;
        }
    }

    private boolean isFriend() {

        ChatConnectionManager connectionManager = ChatConnectionManager
                .getInstance();

        return connectionManager.hasContact(profile);
    }

    private boolean isBlocked() {

        ChatConnectionManager connectionManager = ChatConnectionManager
                .getInstance();

        return connectionManager.getJidSet().contains(profileJid);
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        readExtras();
        actionBar.setTitle(getString(StringResources.profile));
        setContentView(LayoutIds.activity_user_profile);
        // Views are looked up only after setContentView, since findViewById searches the inflated
        // layout.
        findViews();

        // The profile is the selected contact stored by the opener, as PrivateChatActivity does
        // before starting this activity. It must be non-null here.
        profile = ChatConnectionManager.getInstance().getChatState()
                .getSelectedContact();

        profileJid = profile.getJid();
        bindListeners();
        fillProfile();

        // UserRequestTask starts only after the views are filled from the contact held in chat
        // state.
        new UserRequestTask(this, profile).execute();
    }

    @Override
    protected void onRosterUserAdded(HashtableHolder holder) {

        // Confirmation that the user joined the roster ends the loading and switches the button to
        // its remove label. Removal switches it back to add.
        hideLoading();
        setFriendState(FriendState.eFriendRemove);
    }

    @Override
    protected void onRosterUserRemoved(HashtableHolder holder) {

        hideLoading();
        setFriendState(FriendState.eFriendAdd);
    }

    @Override
    protected void onChatRefresh() {

        // Only a room occupant leads to a room. Its room is found by the bare JID of its full JID
        // and bookmarked again.
        if (profile instanceof RoomOccupant) {
            ChatConnectionManager connectionManager = ChatConnectionManager
                    .getInstance();

            String roomJid = Contact.getBareJid(((RoomOccupant) profile)
                    .getFullJid());

            Room room = connectionManager.getRoomList().findRoomByJid(
                    roomJid);

            RoomBookmarkUpdater bookUpdater = new RoomBookmarkUpdater();
            bookUpdater.setRoom(room);
            bookUpdater.addRoom();
        }
    }
}
