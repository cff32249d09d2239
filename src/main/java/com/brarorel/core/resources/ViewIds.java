/*
 * Gathers the view ids as int compile-time constants, so code can name a view instead of a number.
 * Unlike LayoutIds and MenuIds, the values here do not rise with declaration order. The 289
 * constants span 2131558400 on action_bar_activity_content to 2131558688 on goUp, and entries
 * close in value are often far apart in the listing, as traced below. As in the other two classes,
 * the constants are inlined into readers at compile time. Their range does not overlap LayoutIds
 * (2130903040..2130903131) or MenuIds (2131623936..2131623943), so a value alone shows which class
 * it came from.
 */
package com.brarorel.core.resources;

/**
 * View ids of the application's resources.
 */
@SuppressWarnings("WeakerAccess,unused")
public final class ViewIds {

    /**
     * Declared first, yet its value 2131558551 lies mid-range, one below emojicon_icon at
     * 2131558552.
     */
    public static final int Emoji_GridView = 2131558551;
    /**
     * action0 is 2131558606. It is followed by cancel_action, status_bar_latest_event_content,
     * media_actions and action_divider at 2131558607 through 2131558610.
     */
    public static final int action0 = 2131558606;
    public static final int action_bar = 2131558473;
    /**
     * Lowest value in the class, 2131558400. Every other constant is larger, up to goUp at
     * 2131558688.
     */
    public static final int action_bar_activity_content = 2131558400;
    public static final int action_bar_container = 2131558472;
    public static final int action_bar_root = 2131558468;
    public static final int action_bar_spinner = 2131558401;
    /**
     * One above action_bar_title (2131558445 against 2131558444) though declared before it; value
     * order and declaration order disagree throughout this class.
     */
    public static final int action_bar_subtitle = 2131558445;
    public static final int action_bar_title = 2131558444;
    public static final int action_context_bar = 2131558474;
    public static final int action_divider = 2131558610;
    public static final int action_menu_divider = 2131558402;
    public static final int action_menu_presenter = 2131558403;
    public static final int action_mode_bar = 2131558470;
    public static final int action_mode_bar_stub = 2131558469;
    public static final int action_mode_close_button = 2131558446;
    public static final int activity_chooser_view_content = 2131558447;
    public static final int adjust_height = 2131558429;
    public static final int adjust_width = 2131558430;
    public static final int alertTitle = 2131558457;
    /**
     * always, collapseActionView, ifRoom, never and withText hold the consecutive values
     * 2131558431 through 2131558435, though they are spread far apart in this listing.
     */
    public static final int always = 2131558431;
    public static final int app_settings = 2131558679;
    public static final int attachView = 2131558507;
    public static final int attachViewContainer = 2131558506;
    public static final int auto = 2131558440;
    public static final int base_list = 2131558536;
    /**
     * baseline, bottom, beginning, end and middle form the consecutive run 2131558424 through
     * 2131558428.
     */
    public static final int baseline = 2131558424;
    public static final int beginning = 2131558426;
    public static final int bottom = 2131558425;
    public static final int bright_panel = 2131558620;
    public static final int brightness = 2131558635;
    public static final int broom = 2131558681;
    /**
     * btnAddToFriends, btnBlock, btnCamera, btnPhoto, btnTimeline and btnEditor take 2131558529
     * through 2131558534 in that order, so the value order here differs from the listing.
     */
    public static final int btnAddToFriends = 2131558529;
    public static final int btnBlock = 2131558530;
    public static final int btnCamera = 2131558531;
    public static final int btnDislike = 2131558580;
    public static final int btnEditor = 2131558534;
    public static final int btnFemale = 2131558516;
    /**
     * btnsLikeContainer, btnLike and btnDislike hold 2131558578, 2131558579 and 2131558580 in that
     * order.
     */
    public static final int btnLike = 2131558579;
    public static final int btnLogin = 2131558662;
    /**
     * segmented2, btnMale and btnFemale are consecutive at 2131558514, 2131558515 and 2131558516.
     * They are followed by etBirthday, etAbout and btnMyProfileSave at 2131558517 through
     * 2131558519.
     */
    public static final int btnMale = 2131558515;
    public static final int btnMyProfileSave = 2131558519;
    public static final int btnOnFriendWall = 2131558665;
    public static final int btnOnMyWall = 2131558664;
    public static final int btnPhoto = 2131558532;
    public static final int btnSend = 2131558492;
    public static final int btnSuggestNews = 2131558666;
    public static final int btnTextCancel = 2131558644;
    public static final int btnTextOk = 2131558643;
    public static final int btnTimeline = 2131558533;
    public static final int btnTopicClose = 2131558548;
    public static final int btn_download = 2131558653;
    public static final int btnsLikeContainer = 2131558578;
    /**
     * The simple name bubble_tip is 2131558539 here and 2130903076 in LayoutIds. The two are
     * distinct ints that only the class qualifier separates.
     */
    public static final int bubble_tip = 2131558539;
    public static final int buttonBackground = 2131558598;
    public static final int buttonCamera = 2131558592;
    public static final int buttonMail = 2131558601;
    public static final int buttonPanel = 2131558463;
    public static final int buttonPhoto = 2131558595;
    public static final int camera = 2131558676;
    public static final int cancel_action = 2131558607;
    /**
     * chbx (2131558655) and checkbox (2131558465) are separate values far apart, so neither can
     * stand in for the other.
     */
    public static final int chbx = 2131558655;
    public static final int checkbox = 2131558465;
    public static final int chronometer = 2131558613;
    public static final int collapseActionView = 2131558432;
    public static final int connection_name = 2131558549;
    public static final int contentPanel = 2131558458;
    /**
     * context_menu also exists in MenuIds as 2131623938. Passing this one where a menu id is
     * expected still compiles, since both are plain ints.
     */
    public static final int context_menu = 2131558678;
    public static final int custom = 2131558462;
    public static final int customPanel = 2131558461;
    public static final int dark = 2131558441;
    public static final int datePicker1 = 2131558538;
    public static final int decor_content_parent = 2131558471;
    public static final int default_activity_button = 2131558450;
    public static final int delete = 2131558637;
    /**
     * disableHome, homeAsUp, none, showCustom, showHome, showTitle and useLogo fill 2131558412
     * through 2131558418 without a gap. listMode, normal and tabMode sit just below them at
     * 2131558409 through 2131558411.
     */
    public static final int disableHome = 2131558412;
    public static final int edit_query = 2131558475;
    public static final int emojicon_icon = 2131558552;
    /**
     * emojicons, friend_item and friends_list repeat names from LayoutIds with different values;
     * for example, emojicons is 2131558497 here and 2130903084 there.
     */
    public static final int emojicons = 2131558497;
    public static final int emojis_backspace = 2131558560;
    public static final int emojis_pager = 2131558561;
    public static final int emojis_tab = 2131558553;
    /**
     * The six tab ids are consecutive in the order of their numeric suffix, 2131558554 through
     * 2131558559. So emojis_tab_0_recents + 3 equals emojis_tab_3_objects, but only while the
     * values stay consecutive. emojis_tab is one below, at 2131558553, and emojis_backspace and
     * emojis_pager continue the run at 2131558560 and 2131558561.
     */
    public static final int emojis_tab_0_recents = 2131558554;
    public static final int emojis_tab_1_people = 2131558555;
    public static final int emojis_tab_2_nature = 2131558556;
    public static final int emojis_tab_3_objects = 2131558557;
    public static final int emojis_tab_4_cars = 2131558558;
    public static final int emojis_tab_5_punctuation = 2131558559;
    public static final int end = 2131558427;
    public static final int end_padder = 2131558617;
    public static final int etAbout = 2131558518;
    public static final int etBirthday = 2131558517;
    public static final int etCaptcha = 2131558543;
    public static final int etComment = 2131558663;
    public static final int etNick = 2131558509;
    public static final int etSend = 2131558495;
    public static final int etTextEdit = 2131558645;
    public static final int expand_activities_button = 2131558448;
    public static final int expanded_menu = 2131558464;
    public static final int fLayout = 2131558581;
    public static final int fix = 2131558634;
    public static final int flAdPhotoContainer = 2131558669;
    public static final int flBtnSend = 2131558491;
    public static final int flBtnTopicClose = 2131558547;
    public static final int flEmoji = 2131558496;
    public static final int flPhotoContainer = 2131558575;
    public static final int flBrarorel = 2131558638;
    public static final int flSmileButtonContainer = 2131558493;
    public static final int flSocialParent = 2131558656;
    public static final int flTopic = 2131558545;
    public static final int fragments_container = 2131558520;
    public static final int friend_item = 2131558563;
    public static final int friends_list = 2131558567;
    /**
     * Highest value, 2131558688. It ends a consecutive run that starts at camera (2131558676) and
     * runs through members, context_menu, app_settings, photo, broom, menu_share, via_chat,
     * save_to_gallery, share_to_others, userprofile and my_profile.
     */
    public static final int goUp = 2131558688;
    public static final int grid_view = 2131558640;
    public static final int gvTimeline = 2131558522;
    public static final int home = 2131558404;
    public static final int homeAsUp = 2131558413;
    public static final int horizontal = 2131558623;
    public static final int icon = 2131558452;
    public static final int icon_only = 2131558437;
    public static final int ifRoom = 2131558433;
    public static final int iivPhoto = 2131558577;
    public static final int image = 2131558449;
    public static final int info = 2131558566;
    public static final int infoButton = 2131558630;
    public static final int ivAdPhoto = 2131558670;
    public static final int ivArrow = 2131558668;
    public static final int ivArrowRight = 2131558584;
    public static final int ivCaptcha = 2131558542;
    public static final int ivInstagramIcon = 2131558672;
    public static final int ivNewMessage = 2131558570;
    public static final int ivPostPhoto = 2131558674;
    public static final int ivProfilePhoto = 2131558513;
    public static final int ivSex = 2131558523;
    public static final int ivSmile = 2131558494;
    public static final int ivSocPic = 2131558661;
    public static final int ivUserpic = 2131558659;
    public static final int lLayout = 2131558571;
    public static final int lSendPanel = 2131558490;
    public static final int label_category = 2131558627;
    public static final int label_item = 2131558629;
    public static final int light = 2131558442;
    public static final int line1 = 2131558611;
    /**
     * line3 is 2131558615, four above line1 at 2131558611. time, chronometer and text2 fill
     * 2131558612 through 2131558614 between them, and text and end_padder follow at 2131558616 and
     * 2131558617.
     */
    public static final int line3 = 2131558615;
    public static final int linearLayout1 = 2131558537;
    public static final int list = 2131558586;
    public static final int listMode = 2131558409;
    public static final int list_item = 2131558451;
    public static final int listview_layout = 2131558535;
    public static final int llAddLayout = 2131558605;
    public static final int llBackgroundPanel = 2131558597;
    public static final int llCameraPanel = 2131558591;
    public static final int llCaptcha = 2131558541;
    public static final int llContainer = 2131558574;
    /**
     * llError, tvError and tvTryAgain are consecutive at 2131558499, 2131558500 and 2131558501.
     */
    public static final int llError = 2131558499;
    public static final int llFriendListEmpty = 2131558512;
    public static final int llLoginPanel = 2131558660;
    public static final int llMailPanel = 2131558600;
    public static final int llPhotoPanel = 2131558594;
    public static final int llPhotoPanelMain = 2131558590;
    public static final int llSendContainer = 2131558489;
    public static final int llSocPanel = 2131558658;
    public static final int llTopic = 2131558544;
    public static final int ll_text_editor = 2131558642;
    public static final int lvChat = 2131558498;
    public static final int lvMembers = 2131558511;
    public static final int lvRooms = 2131558562;
    public static final int mainLayout = 2131558619;
    public static final int main_api_item = 2131558604;
    public static final int media_actions = 2131558609;
    public static final int members = 2131558677;
    public static final int menu_share = 2131558682;
    public static final int middle = 2131558428;
    public static final int mirror = 2131558636;
    public static final int multiply = 2131558419;
    public static final int my_profile = 2131558687;
    public static final int name = 2131558565;
    public static final int never = 2131558434;
    public static final int nextButton = 2131558510;
    public static final int none = 2131558414;
    public static final int normal = 2131558410;
    public static final int parentPanel = 2131558454;
    public static final int permission_checkbox = 2131558618;
    public static final int photo = 2131558680;
    public static final int popupButtonsLinearLayout = 2131558632;
    public static final int popupFrameLayout = 2131558631;
    public static final int popupItemLabelLinearLayout = 2131558628;
    public static final int popupLayout = 2131558624;
    public static final int popupLinearLayout = 2131558626;
    public static final int preview = 2131558540;
    public static final int profile_pic = 2131558564;
    public static final int progressBar = 2131558641;
    /**
     * progressBar2 is 2131558550, far below progressBar at 2131558641, so the numeric suffix says
     * nothing about value order.
     */
    public static final int progressBar2 = 2131558550;
    public static final int progress_circular = 2131558405;
    public static final int progress_horizontal = 2131558406;
    public static final int pull_to_refresh = 2131558521;
    public static final int pv = 2131558576;
    public static final int radio = 2131558467;
    public static final int rlActivityRoot = 2131558488;
    public static final int rlContainer = 2131558568;
    public static final int rlUserInfo = 2131558671;
    public static final int save_to_gallery = 2131558684;
    public static final int screen = 2131558420;
    public static final int scroll = 2131558622;
    public static final int scrollView = 2131558459;
    public static final int scroll_popup = 2131558625;
    public static final int scroll_social = 2131558657;
    /**
     * The search entries and submit_area cover 2131558476 through 2131558486 without a gap, in an
     * order unlike the listing. For example, search_bar is 2131558476 and search_badge is one
     * above it.
     */
    public static final int search_badge = 2131558477;
    public static final int search_bar = 2131558476;
    public static final int search_button = 2131558478;
    public static final int search_close_btn = 2131558483;
    public static final int search_edit_frame = 2131558479;
    public static final int search_go_btn = 2131558485;
    public static final int search_mag_icon = 2131558480;
    public static final int search_plate = 2131558481;
    public static final int search_src_text = 2131558482;
    public static final int search_voice_btn = 2131558486;
    public static final int seek_bar = 2131558621;
    public static final int segmented2 = 2131558514;
    public static final int select_dialog_listview = 2131558487;
    public static final int send_to_back = 2131558633;
    public static final int settings_layout = 2131558646;
    public static final int settings_list = 2131558647;
    public static final int share_to_others = 2131558685;
    public static final int shortcut = 2131558466;
    public static final int showCustom = 2131558415;
    public static final int showHome = 2131558416;
    public static final int showTitle = 2131558417;
    public static final int split_action_bar = 2131558407;
    /**
     * multiply, screen, src_atop, src_in and src_over hold the consecutive values 2131558419
     * through 2131558423.
     */
    public static final int src_atop = 2131558421;
    public static final int src_in = 2131558422;
    public static final int src_over = 2131558423;
    public static final int standard = 2131558438;
    public static final int status_bar_latest_event_content = 2131558608;
    public static final int submit_area = 2131558484;
    public static final int sun = 2131558436;
    public static final int tabMode = 2131558411;
    public static final int text = 2131558616;
    public static final int text2 = 2131558614;
    public static final int textSpacerNoButtons = 2131558460;
    public static final int time = 2131558612;
    public static final int title = 2131558453;
    public static final int title_template = 2131558456;
    public static final int topPanel = 2131558455;
    public static final int topicView = 2131558504;
    public static final int tvAbout = 2131558528;
    public static final int tvAd = 2131558667;
    public static final int tvArrowDescr = 2131558651;
    public static final int tvBackground = 2131558599;
    public static final int tvBirthday = 2131558524;
    public static final int tvBtnDescr = 2131558652;
    public static final int tvCamera = 2131558593;
    public static final int tvCbDescr = 2131558654;
    public static final int tvChatName = 2131558508;
    public static final int tvError = 2131558500;
    public static final int tvFrom = 2131558588;
    public static final int tvHeaderDescr = 2131558649;
    public static final int tvItemDescr = 2131558650;
    public static final int tvKarma = 2131558527;
    public static final int tvLink = 2131558603;
    public static final int tvLocation = 2131558585;
    public static final int tvMail = 2131558602;
    public static final int tvMemberName = 2131558569;
    public static final int tvMessage = 2131558582;
    public static final int tvNick = 2131558525;
    public static final int tvPattern = 2131558526;
    public static final int tvPhotos = 2131558596;
    public static final int tvRoomName = 2131558583;
    public static final int tvTheme = 2131558589;
    public static final int tvTime = 2131558572;
    public static final int tvTimestamp = 2131558673;
    public static final int tvTopic = 2131558546;
    public static final int tvTryAgain = 2131558501;
    public static final int tvUsername = 2131558573;
    public static final int tv_toast = 2131558675;
    public static final int up = 2131558408;
    public static final int useLogo = 2131558418;
    public static final int userprofile = 2131558686;
    public static final int vPulseLine = 2131558503;
    /**
     * vPulseLineContainer is 2131558502 and vPulseLine is one above it at 2131558503.
     * attachViewContainer (2131558506) likewise sits directly below attachView (2131558507).
     */
    public static final int vPulseLineContainer = 2131558502;
    public static final int via_chat = 2131558683;
    public static final int view = 2131558648;
    public static final int wide = 2131558439;
    public static final int withText = 2131558435;
    public static final int wrap_content = 2131558443;
    public static final int wvAssign = 2131558505;
    public static final int wvMessage = 2131558587;
    /**
     * At 2131558639, one above flBrarorel and one below grid_view. It lies inside the gap-free run
     * 2131558638 through 2131558645, which continues through progressBar, ll_text_editor,
     * btnTextOk, btnTextCancel and etTextEdit.
     */
    public static final int wvBrarorel = 2131558639;

}
