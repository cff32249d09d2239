/*
 * Runs a chat screen. Incoming messages collect in a bounded inbox, and a 500 ms RefreshTask loop
 * moves them into the shown history and the list adapter, but only while the list sits at its end;
 * otherwise a pulse line appears and the messages wait. Text leaves through the send button or the
 * keyboard Done action into onText, which builds a ChatMessage from the stored profile and hands
 * it to the subclass's sendMessage. Connection callbacks enable or disable the send panel and join
 * the room, and the send button's tag picks between sending and toggling the attachment view.
 * Subclasses supply the adapter, chat type, room join, persistence and upload bundle, and
 * initAdapter must assign adapter before setupList uses it.
 */
package com.brarorel.core.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brarorel.core.chat.ItemRequestCallback;
import com.brarorel.core.chat.listener.TextListener;
import com.brarorel.core.chat.model.BoundedList;
import com.brarorel.core.chat.model.ChatMessage;
import com.brarorel.core.chat.model.ChatStorage;
import com.brarorel.core.chat.model.ChatType;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.chat.model.HashtableHolder;
import com.brarorel.core.chat.model.RoomOccupant;
import com.brarorel.core.chat.model.ContactStatus;
import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.connection.ChatConnectionSupervisor;
import com.brarorel.core.chat.connection.ChatController;
import com.brarorel.core.chat.connection.ConnectionStateListener;
import com.brarorel.core.chat.connection.KickNotifier;
import com.brarorel.core.chat.connection.PhotoUploader;
import com.brarorel.core.chat.connection.SoundManager;
import com.brarorel.core.chat.view.AttachDelegate;
import com.brarorel.core.chat.view.AttachView;
import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.activity.BaseActivity;
import com.brarorel.core.main.activity.PhotoActivity;
import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.main.util.ViewUtils;
import com.brarorel.core.main.view.ImageEditView;
import com.brarorel.core.resources.AnimRes;
import com.brarorel.core.resources.ColorResources;
import com.brarorel.core.resources.DrawableRes;
import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.resources.ViewIds;
import com.brarorel.core.social.MessageType;
import com.brarorel.core.timeline.TimelineActivity;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public abstract class BaseChatActivity extends BaseActivity implements ChatListDelegate, TextListener,
        ConnectionStateListener, AttachDelegate, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * Cap on the shown history: the inbox is built with this size, and trimMessages cuts
     * allMessages back to it once it passes one and a half times this value.
     */
    private final int messageLimit = 200;
    protected final String fromJidKey = "fromjid";
    protected final String toJidKey = "tojid";
    /**
     * Marks a camera capture in onActivityResult, where the photo URI is read back from the app
     * object instead of from the result intent.
     */
    private final int cameraRequestCode = 1337;
    /**
     * Tag values on sendButton: "1" means send mode and "2" means attach mode.
     */
    private final String sendArrowTag = "1";
    private final String attachTag = "2";
    /**
     * A flushed message whose distance from the end of allMessages is below this gets a sound in
     * notifyIfNearEnd.
     */
    private final int nearEndThreshold = 10;
    /**
     * Delay before the first RefreshTask run only; the task reschedules itself with its own 500 ms
     * value.
     */
    private final long refreshDelayMs = 500;
    /**
     * Volume and sound key played in sendTimelineRequest just before an upload starts.
     */
    private static float beforePostVolume = 0.4f;
    private static String beforePostKey = "before_post";
    /**
     * RefreshTask posts itself on this handler, so each sync runs on the thread that built the
     * activity.
     */
    Handler handler = new Handler();
    boolean scrollPending;
    private Runnable refreshTask = new RefreshTask(this);
    /**
     * Set by RefreshTask around syncMessages, so a run that starts while a sync is still in
     * progress skips it.
     */
    boolean syncing;
    /**
     * True from onPause until onStart or onResume; while set, notifyNewMessage plays no sound.
     */
    private boolean paused;
    /**
     * History already handed to the adapter; each flushed batch is appended, and trimMessages cuts
     * it back when it grows too long.
     */
    protected List<ChatMessage> allMessages;
    /**
     * Copy of the inbox taken at the start of each sync; its size tells refreshAdapter and
     * trimMessages how many entries the batch holds.
     */
    protected List<ChatMessage> pendingMessages = new ArrayList<>();
    private RelativeLayout sendPanel;
    FrameLayout emojiPanel;
    private FrameLayout smileButtonContainer;
    private EditText inputField;
    private FrameLayout sendButtonContainer;
    private ImageButton sendButton;
    private LinearLayout errorLayout;
    private FrameLayout attachContainer;
    private AttachView attachView;
    private View pulseLine;
    private View pulseLineContainer;

    protected abstract Bundle buildUploadBundle();

    protected abstract void onContactUpdated(Contact contact);

    protected abstract void initAdapter();

    protected abstract void onNewMessage(ChatMessage message);

    protected abstract boolean sendMessage(ChatMessage message, String text);

    protected abstract ChatType resolveChatType();

    protected abstract void onBeforeResult();

    protected abstract void onBackNavigated();

    protected abstract void joinRoom();

    protected abstract void leaveRoom();

    protected abstract void saveMessages();

    protected abstract void applyBackground();

    protected abstract void onListSetup();

    @Override
    protected void onForbidden(HashtableHolder holder) {
        super.onForbidden(holder);
        new KickNotifier().showKickMessage(holder, this);
        // Kicking or banning disables the send panel, just as a disconnect does.
        disableSend();
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // The emoji is appended at the end whatever the cursor position, and the cursor is then
        // moved to the end.
        String text = inputField.getEditableText().toString();
        String word = emojicon.getEmoji();
        String finalText = text + word;
        inputField.setText(finalText);
        inputField.setSelection(inputField.getText().length());
    }

    @Override
    public void onText(String text) {
        Contact myContact = new ChatStorage().loadProfile();
        ChatType type = resolveChatType();
        ChatMessage message = new ChatMessage(myContact, text, new Date(), type);
        ChatController.normalizeLink(message);
        // A false return from the subclass's send disables the panel, so the user can't keep
        // typing into a dead connection.
        if (!sendMessage(message, text)) {
            disableSend();
        }
    }

    protected void addStatusMessage(Contact contact) {
        // The text, e.g. "<nick> is online", is stored as the message id of a status-type message
        // with an empty occupant and an empty body. It goes straight into the inbox without the
        // canDisplay filter, and a status with no matching string yields the nick plus a trailing
        // space.
        if (canShowStatus(contact)) {
            String status = statusText(contact);
            String nick = contact.getNick();
            if (nick != null) {
                String statusText = String.format("%s %s", nick, status);
                RoomOccupant occupant = new RoomOccupant("");
                ChatMessage statusMessage = new ChatMessage(occupant, "", new Date(),
                        ChatType.eUserStatusChanged);

                statusMessage.setMessageId(statusText);
                messages.add(statusMessage);
            }
        }
    }

    @Override
    protected void onNewMessageReceived(HashtableHolder holder) {
        Hashtable<String, Object> hashTable = holder.getTable();
        // The new message must be stored under ChatMessage.newMessageKey.
        ChatMessage message = (ChatMessage) hashTable.get(ChatMessage.newMessageKey);
        onNewMessage(message);
        // onNewMessage sees every received message, but addMessage may still drop it through
        // canDisplay.
        addMessage(message);
    }

    @Override
    public void insertNickname(String name) {
        if (name != null && name.length() != 0) {
            // Appends the nick and a comma, e.g. an empty field plus "bob" gives "bob, ". The
            // button then switches to send mode because the field now has text.
            String finalText = String.format("%s%s, ", inputField.getText().toString(), name);
            inputField.setText(finalText);
            showSendArrowIcon();
            inputMethodManager.showSoftInput(inputField, 0);
            inputField.setSelection(inputField.getText().length());
        }
    }

    protected BoundedList<ChatMessage> messages;
    protected Menu menu;
    protected ListView listView;
    protected InputMethodManager inputMethodManager;
    protected BaseMessageAdapter adapter;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(LayoutIds.activity_chat);
        // findViews must run first, since setupViews reads sendButton, inputField and pulseLine
        // right away.
        findViews();
        setupViews();
        // Registering before connectIfNeeded lets this activity receive the callbacks that this
        // connection attempt triggers. The refresh loop starts only after setupList has created
        // the lists it reads.
        ChatConnectionSupervisor.getInstance().addListener(this);
        ChatConnectionSupervisor.getInstance().connectIfNeeded();
        handler.postDelayed(refreshTask, refreshDelayMs);
        setupLayoutListener();
    }

    // Drops the flushed messages and caps the shown history
    private void trimMessages() {
        // The first pendingMessages.size() inbox entries are the batch just flushed; any entries
        // added after the copy stay for the next run.
        messages.subList(0, pendingMessages.size()).clear();
        // E.g. with 310 shown messages, which is above 300, the oldest 110 are removed and 200
        // remain; at exactly 300 nothing is removed.
        if (allMessages.size() > messageLimit + messageLimit / 2.0) {
            allMessages.subList(0, allMessages.size() - messageLimit).clear();
            Logger.logVerbose(String.format("<<< CLEANING GUIMESSAGES COUNT NOW: %d", allMessages.size()));
        }
    }

    private void refreshAdapter() {
        // The batch sits at the tail of allMessages. E.g. with 30 messages and a batch of 15,
        // indices 15 to 29 are checked, and only 21 to 29 are close enough to the end to play a
        // sound.
        int startIndex = allMessages.size() - pendingMessages.size();
        for (int i = startIndex; i < allMessages.size(); i++) {
            notifyIfNearEnd(i);
        }
        adapter.addMessages(pendingMessages);
        // Each flushed batch jumps the list to its last row, which keeps the next sync's
        // end-of-list check true.
        listView.setSelection(adapter.getCount() - 1);
    }

    private boolean appendPending() {
        allMessages.addAll(pendingMessages);
        // After the add the size also counts older history, so this is false only when both the
        // history and the batch are empty.
        return allMessages.size() != 0;
    }

    // Returns true while the list is scrolled away from its end, so new messages stay pending
    private boolean updatePulseVisibility() {
        boolean scrolledAway = false;
        int count = listView.getCount();
        int lastVisibleElement = listView.getLastVisiblePosition();
        // E.g. with 50 rows and the last visible at 30, the batch is held and the pulse shown; at
        // 49 it is flushed. A last visible position of 0 counts as being at the end.
        if (count > 0 && lastVisibleElement > 0 && lastVisibleElement < count - 1) {
            showPulseIfUnread();
            scrolledAway = true;
        } else {
            pulseLine.setVisibility(View.GONE);
            clearPulse(pulseLine);
            scrolledAway = false;
        }
        return scrolledAway;
    }

    private void clearPulse(View element) {
    }

    private void showPulseIfUnread() {
        // Only non-status messages waiting in the inbox light the pulse; presence lines alone are
        // still held back but leave the pulse hidden.
        List<ChatMessage> unread = new ArrayList<>();
        for (ChatMessage message : messages) {
            if (!(message.getChatType() == ChatType.eUserStatusChanged)) {
                unread.add(message);
            }
        }
        if (unread.size() > 0) {
            pulseLine.setVisibility(View.VISIBLE);
            animatePulse(pulseLine, ContextCompat.getColor(this, ColorResources.orange), 0.6f);
        }
    }

    private void animatePulse(final View element, final int color, final float opacity) {
    }

    private void setupViews() {
        showAttachIcon();
        setupSendField();
        setupPulseLine();
        setupInput();
        setupList();
    }

    private void setupInput() {
        AppSettings settings = AppSettings.getInstance();
        Context context = settings.getContext();
        // The input method manager comes from the application-wide context held by AppSettings
        // rather than from this activity.
        inputMethodManager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard starts hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void findViews() {
        sendPanel = (RelativeLayout) findViewById(ViewIds.lSendPanel);
        emojiPanel = (FrameLayout) findViewById(ViewIds.flEmoji);
        smileButtonContainer = (FrameLayout) findViewById(ViewIds.flSmileButtonContainer);
        sendButton = (ImageButton) findViewById(ViewIds.btnSend);
        sendButtonContainer = (FrameLayout) findViewById(ViewIds.flBtnSend);

        attachView = (AttachView) findViewById(ViewIds.attachView);
        attachView.setDelegate(this);
        attachContainer = (FrameLayout) findViewById(ViewIds.attachViewContainer);

        inputField = (EditText) findViewById(ViewIds.etSend);
        pulseLine = findViewById(ViewIds.vPulseLine);
        errorLayout = (LinearLayout) findViewById(ViewIds.llError);
    }

    private void setupSendField() {
        // The keyboard's action key is labelled as send and reports IME_ACTION_DONE, which
        // SendOnEditorAction turns into a send.
        inputField.setImeActionLabel(this.getResources().getString(StringResources.send_message),
                EditorInfo.IME_ACTION_DONE);
        inputField.setOnEditorActionListener(new SendOnEditorAction(this));
        inputField.setOnTouchListener(new HideEmojiOnTouch(this));

        InputTextWatcher editedListener = new InputTextWatcher(this);
        inputField.addTextChangedListener(editedListener);
    }

    private void setupPulseLine() {
        pulseLineContainer = findViewById(ViewIds.vPulseLineContainer);
        pulseLineContainer.setOnClickListener(new ScrollToBottomClick(this));
    }

    protected void setupList() {
        // The inbox and history are rebuilt here, and initAdapter must assign adapter because
        // setDelegate and setAdapter use it on the next lines.
        messages = new BoundedList<ChatMessage>(messageLimit);
        allMessages = new ArrayList<ChatMessage>();

        this.initAdapter();

        listView = (ListView) findViewById(ViewIds.lvChat);
        adapter.setDelegate(this);
        listView.setAdapter(adapter);
        this.onListSetup();
        // Row clicks are switched off, so a tap on the list only hides the keyboard and emoji
        // panel through TapDetector.
        listView.setOnItemClickListener(null);
        listView.setOnTouchListener(new TapDetector(this));
    }

    private void setupLayoutListener() {
        final View content = findViewById(ViewIds.rlActivityRoot);
        ViewTreeObserver observer = content.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new KeyboardLayoutListener(this, content));
    }

    @Override
    protected void onChatPing() {
        // Each ping re-checks the connection and reconnects when needed.
        ChatConnectionSupervisor.getInstance().connectIfNeeded();
    }

    @Override
    public void onConnected() {
        enableSend();
        // The panel is re-enabled before the subclass joins its room.
        joinRoom();
    }

    @Override
    public void onDisconnected() {
        disableSend();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onBeforeResult runs for every result, including cancelled ones and results for unrelated
        // request codes.
        this.onBeforeResult();
        Intent editPhotoIntent = new Intent(this, PhotoActivity.class);
        Uri photoUri = null;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera writes to the URI saved in onCameraClicked, so the result intent
                // isn't read. Any other code, such as 1 for the gallery pick, takes the URI from
                // the intent, and a null intent leaves it null.
                case cameraRequestCode:
                    photoUri = BraroRelApp.getInstance().getUri();
                    break;
                default:
                    if (data != null) {
                        photoUri = data.getData();
                    }
                    break;
            }
        }

        // A cancelled or empty result leaves photoUri null and opens nothing; otherwise the old
        // edit view's bitmaps are released and its reference cleared before PhotoActivity opens
        // with the new URI string.
        if (photoUri != null) {
            ImageEditView container = AppSettings.getInstance().getEditView();
            if (container != null) {
                container.releaseBitmaps();
            }
            AppSettings.getInstance().setEditView(null);
            editPhotoIntent.putExtra("selected_photo_uri", photoUri.toString());
            startActivity(editPhotoIntent);
            overridePendingTransition(AnimRes.slide_in_left, AnimRes.slide_out_left);
        }
    }

    public void btnSendPressed(View v) {
        // Tag "1" sends the typed text; any other tag, such as the attach tag "2", toggles the
        // attachment view.
        if (((String) sendButton.getTag()).equalsIgnoreCase(sendArrowTag)) {
            sendMessageFromInput();
        } else {
            toggleAttachView();
        }
    }

    public void btnSmilePressed(View v) {
        // Showing the emoji panel hides the keyboard, so the two don't both take screen space.
        if (emojiPanel.getVisibility() == View.VISIBLE) {
            emojiPanel.setVisibility(View.GONE);
        } else {
            emojiPanel.setVisibility(View.VISIBLE);
            inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open emoji panel; only when the panel is hidden does the activity
        // go back and notify the subclass.
        if (emojiPanel.getVisibility() == View.GONE) {
            super.onBackPressed();
            this.onBackNavigated();
        } else {
            emojiPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Going up through the home icon finishes the screen and tells the subclass, just as back
        // does, but uses a slide-right transition.
        if (item.getItemId() == android.R.id.home) {
            finish();
            this.onBackNavigated();
            this.overridePendingTransition(AnimRes.slide_in_right, AnimRes.slide_out_right);
        }
        return false;
    }

    void hideKeyboard(Context context) {
        // Also hides the emoji panel. The context must be an Activity; any exception, such as a
        // failed cast, is logged and swallowed.
        try {
            emojiPanel.setVisibility(View.GONE);
            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ex) {
            Logger.logVerbose(ex.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting paused silences message sounds while the screen is hidden, and the subclass
        // saves its messages here.
        paused = true;
        hideKeyboard(this);
        this.saveMessages();
        // The flag is cleared on every pause, so onResume uploads only when something set it while
        // this screen was in the background.
        ChatConnectionManager.getInstance().getChatState().setPostPending(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops connection callbacks from reaching a destroyed activity.
        ChatConnectionSupervisor.getInstance().removeListener(this);
    }

    @Override
    public void onCameraClicked(View view) {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri photoUri = DialogUtils.createTempImageUri();

            // The URI is kept on the app object because the camera writes there and
            // onActivityResult reads it back from that object.
            BraroRelApp.getInstance().setUri(photoUri);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            this.startActivityForResult(cameraIntent, cameraRequestCode);
        } else {
            DialogUtils.showAlert(this, "No camera", MessageType.eError, null);
        }
    }

    @Override
    public void onEditorClicked(View view) {
        final ImageEditView container = AppSettings.getInstance().getEditView();
        // The editor opens only if an edit view from an earlier photo still exists; otherwise an
        // info alert is shown.
        if (container == null) {
            DialogUtils.showAlert(this, this.getString(StringResources.no_photo_to_edit),
                    MessageType.eInfo, null);
        } else {
            Intent editPhotoIntent = new Intent(this, PhotoActivity.class);
            this.startActivity(editPhotoIntent);
            this.overridePendingTransition(AnimRes.slide_in_left, AnimRes.slide_out_left);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        String message = inputField.getText().toString();
        int len = message.length();
        if (len > 0) {
            // Removes the last character only, both halves of a surrogate pair.
            inputField.getText().delete(message.offsetByCodePoints(len, -1), len);
        }
    }

    @Override
    public void onPhotosClicked(View view) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 is handled by the default branch of onActivityResult, which reads the
        // picked URI from the result intent.
        this.startActivityForResult(photoPickerIntent, 1);
    }

    final void showAttachIcon() {
        // API levels below Jelly Bean (16) lack setBackground, so the older setBackgroundDrawable
        // is used there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            sendButton.setBackgroundDrawable(ContextCompat.getDrawable(this, DrawableRes.btn_skrepka));
        } else {
            sendButton.setBackground(ContextCompat.getDrawable(this, DrawableRes.btn_skrepka));
        }
        // The tag, not the icon, is what btnSendPressed checks to decide between attach and send.
        sendButton.setTag(attachTag);
    }

    final void showSendArrowIcon() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            sendButton.setBackgroundDrawable(ContextCompat.getDrawable(this, DrawableRes.btn_arrow));
        } else {
            sendButton.setBackground(ContextCompat.getDrawable(this, DrawableRes.btn_arrow));
        }
        sendButton.setTag(sendArrowTag);
    }

    private void sendMessageFromInput() {
        // Text is trimmed before sending. The field is cleared and the button reset to attach
        // either way, so input made only of spaces is dropped without sending.
        String message = inputField.getText().toString().trim();
        inputField.setText("");

        showAttachIcon();

        if (message.length() > 0) {
            onText(message);
        }
        emojiPanel.setVisibility(View.GONE);
    }

    private void toggleAttachView() {
        // Opening the attachment view hides the keyboard first.
        if (attachView.getVisibility() == View.GONE) {
            inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
            attachView.setVisibility(View.VISIBLE);
        } else {
            attachView.setVisibility(View.GONE);
        }
    }

    private void enableSend() {
        inputField.setBackgroundResource(DrawableRes.rect_rounded_chat);
        ViewUtils.enable(sendPanel);
        errorLayout.setVisibility(View.GONE);
        sendPanel.setEnabled(true);
    }

    private void disableSend() {
        inputField.setBackgroundResource(DrawableRes.rect_rounded_chat_disabled);
        // The send button container is re-enabled after the whole panel is disabled, so the button
        // stays tappable while sending is off.
        ViewUtils.disable(sendPanel);
        ViewUtils.enable(sendButtonContainer);
        emojiPanel.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        // A post left pending while this screen was hidden is uploaded as soon as it returns.
        if (ChatConnectionManager.getInstance().getChatState().isPostPending()) {
            sendTimelineRequest();
        }

        this.applyBackground();
        inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
        // The attachment view is closed on every return to the screen.
        attachView.setVisibility(View.GONE);
    }

    private void sendTimelineRequest() {
        // The sound plays first, then the static ImageEditView.snapshot is uploaded with the
        // subclass's bundle, and results go to an ItemRequestCallback tied to this activity.
        SoundManager.getInstance().play(beforePostKey, beforePostVolume);
        Bundle bundle = this.buildUploadBundle();
        PhotoUploader uploader = new PhotoUploader(new ItemRequestCallback(this, this));
        uploader.setImage(ImageEditView.snapshot);
        uploader.uploadWithGuid(bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        paused = false;
    }

    @Override
    public void onTimelineClicked(View view) {
        Intent intent = new Intent(this, TimelineActivity.class);
        this.startActivity(intent);
        this.overridePendingTransition(AnimRes.slide_in_left,
                AnimRes.slide_out_left);
    }

    public void onTryAgainPressed(View v) {
    }

    @Override
    protected void onPresenceReceived(HashtableHolder holder) {
        Hashtable<String, Object> table = holder.getTable();
        // The updated contact is read from the presence table under the "friend" key.
        Contact contactToUpdate = (Contact) table.get("friend");
        this.onContactUpdated(contactToUpdate);
    }

    protected boolean canShowStatus(Contact contact) {
        return true;
    }

    private void addMessage(ChatMessage message) {
        // Messages that pass canDisplay get their link normalized before entering the inbox.
        if (canDisplay(message)) {
            ChatController.normalizeLink(message);
            messages.add(message);
            // A visible pulse means the batch won't be flushed yet, so the sound plays on arrival
            // instead of later in refreshAdapter.
            if (pulseLine.getVisibility() == View.VISIBLE) {
                notifyNewMessage(message);
            }
        }
    }

    private void notifyNewMessage(ChatMessage message) {
        if (!paused) {
            ChatConnectionManager.getInstance().getController().playMessageSound(message);
        }
    }

    private void notifyIfNearEnd(int index) {
        // The distance counts from the end, e.g. with 30 messages index 29 gives 1 and plays a
        // sound, while index 20 gives 10 and stays silent.
        int lastMessagePosition = allMessages.size() - index;
        if (lastMessagePosition < nearEndThreshold) {
            ChatMessage message = allMessages.get(index);
            this.notifyNewMessage(message);
        }
    }

    protected boolean canDisplay(ChatMessage message) {
        String msgText = message.getText();
        String subject = message.getSubject();
        // A message is shown when its text is non-empty or it has no subject; e.g. an empty text
        // with a subject is dropped, and an empty text with no subject is kept.
        return (msgText != null && msgText.length() != 0) || (subject == null || subject.length() <= 0);
    }

    protected String statusText(Contact contact) {
        String statusText = "";
        // A status matching none of the four branches gives an empty string.
        if (contact.getStatus() == ContactStatus.eOnlineStatus) {
            statusText = getResources().getString(StringResources.is_online);
        } else if (contact.getStatus() == ContactStatus.eOfflineStatus) {
            statusText = getResources().getString(StringResources.is_offline);
        } else if (contact.getStatus() == ContactStatus.eBannedStatus) {
            statusText = getResources().getString(StringResources.is_banned);
        } else if (contact.getStatus() == ContactStatus.eKickedStatus) {
            statusText = getResources().getString(StringResources.is_kicked);
        }
        return statusText;
    }

    void syncMessages() {
        // An empty inbox does nothing. Otherwise the inbox is copied, and if the list is scrolled
        // away the batch is held and the inbox keeps growing up to its bound; at the end it is
        // appended, shown, then removed from the inbox.
        if (messages.size() != 0) {
            pendingMessages.clear();
            pendingMessages.addAll(messages);
            boolean hasPulseLine = updatePulseVisibility();
            if (!hasPulseLine) {
                if (appendPending()) {
                    refreshAdapter();
                    trimMessages();
                }
            }
        }
    }
}
