/*
 * Renders a chat conversation in which each message maps to a view type and each view type maps to
 * its own layout and holder. getItemViewType sorts messages first as system or ad, then as
 * outgoing or incoming by comparing the sender with the bound senderId, and then by content kind.
 * onCreateHolder inflates the matching layout, and onBindHolder casts the holder back to that same
 * class, so the three switches must stay in step. Audio rows animate when the shared playback
 * metadata and state show that their file is playing. The setters for those values post a full
 * refresh.
 */
package so.ttq.apps.teaching.ui.adapters;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.constants.ChatContentConstants;
import so.ttq.apps.teaching.domain.local.ChatMessage;
import so.ttq.apps.teaching.domain.local.chat.contents.ChatContents;
import so.ttq.apps.teaching.ui.holders.chating.BasicChatFromViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.BasicChatToViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.BasicChatUserViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatFromAudioViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatFromFileViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatFromImageViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatFromLinkViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatFromTextViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatSystemAdHorizontalViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatSystemUndefinedViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatSystemViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatToFileViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatToImageViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatToLinkViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatToTextViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatToVoiceViewHolder;

public class ChatingAdapter extends AppRecyclerViewAdapter<AppRecyclerViewAdapter.AppRecyclerViewHolder> {

    /**
     * Returned by getItemViewType when no branch matches; its holder shows the undefined layout
     * and binds nothing.
     */
    static final int ITEM_TYPE_UNDEFINED = -1;

    /**
     * Outgoing types run consecutively from 101: test 101, text 102, image 103, link 104, audio
     * 105, file 106 and link style 2 is 107.
     */
    static final int TO_ITEM_TYPE_TEST = 101;
    static final int TO_ITEM_TYPE_TEXT = TO_ITEM_TYPE_TEST + 1;
    static final int TO_ITEM_TYPE_IMAGE = TO_ITEM_TYPE_TEXT + 1;
    static final int TO_ITEM_TYPE_LINK = TO_ITEM_TYPE_IMAGE + 1;
    static final int TO_ITEM_TYPE_AUDIO = TO_ITEM_TYPE_LINK + 1;
    static final int TO_ITEM_TYPE_FILE = TO_ITEM_TYPE_AUDIO + 1;
    static final int TO_ITEM_TYPE_LINK_STYLE_2 = TO_ITEM_TYPE_FILE + 1;

    /**
     * Incoming types mirror the outgoing ones minus 100 (1 to 7), so they never collide with the
     * outgoing types, 201, 202 or -1.
     */
    static final int FROM_ITEM_TYPE_TEST = TO_ITEM_TYPE_TEST - 100;
    static final int FROM_ITEM_TYPE_TEXT = TO_ITEM_TYPE_TEXT - 100;
    static final int FROM_ITEM_TYPE_IMAGE = TO_ITEM_TYPE_IMAGE - 100;
    static final int FROM_ITEM_TYPE_LINK = TO_ITEM_TYPE_LINK - 100;
    static final int FROM_ITEM_TYPE_AUDIO = TO_ITEM_TYPE_AUDIO - 100;
    static final int FROM_ITEM_TYPE_FILE = TO_ITEM_TYPE_FILE - 100;
    static final int FROM_ITEM_TYPE_LINK_STYLE_2 = TO_ITEM_TYPE_LINK_STYLE_2 - 100;

    /**
     * System and ad rows use 201 and 202, outside both ranges above.
     */
    static final int ITEM_SYSTEM = 201;
    static final int ITEM_AD_HORIZONTAL = 202;

    /**
     * 60,000 ms; isDisplayDateline uses it as the gap above which a row shows its date.
     */
    static final long MILLISECOND_1_MINUTE = 1000L * 60;

    static final long MILLISECOND_5_MINUTES = MILLISECOND_1_MINUTE * 5;

    /**
     * Compared with each message's sender id to choose outgoing or incoming types. It is 0 until
     * bindSenderId is called.
     */
    private long senderId;
    /**
     * These two fields hold the current playback; isPlaying needs both of them non-null before any
     * row animates.
     */
    private MediaMetadataCompat mPlayVoiceMetaData;
    private PlaybackStateCompat mPlayVoiceState;

    public ChatingAdapter(String tag) {
        super(tag);
    }

    /**
     * Each type gets its own layout. Both link styles reuse one holder class per direction, and
     * any unlisted value, including -1, falls through to the undefined layout.
     */
    @Override
    protected AppRecyclerViewHolder onCreateHolder(ViewGroup parent, int viewType) {

        View chatingItemView;
        AppRecyclerViewHolder chatingViewHolder;

        switch (viewType) {
            // to_*
            case TO_ITEM_TYPE_TEST:
                chatingItemView = getLayoutInflater().inflate(R.layout.app_item_chating_to, parent, false);
                chatingViewHolder = new BasicChatToViewHolder.Test(chatingItemView);
                break;
            case TO_ITEM_TYPE_TEXT:

                chatingItemView = getLayoutInflater().inflate(R.layout.app_item_chating_to_text, parent, false);
                chatingViewHolder = new ChatToTextViewHolder(chatingItemView);

                break;
            case TO_ITEM_TYPE_IMAGE:
                chatingItemView = getLayoutInflater().inflate(R.layout.app_item_chating_to_image, parent, false);
                chatingViewHolder = new ChatToImageViewHolder(chatingItemView);
                break;

            case TO_ITEM_TYPE_AUDIO:

                chatingItemView = getLayoutInflater().inflate(R.layout.app_item_chating_to_audio, parent, false);
                chatingViewHolder = new ChatToVoiceViewHolder(chatingItemView);

                break;

            case TO_ITEM_TYPE_FILE:
                chatingItemView = getLayoutInflater().inflate(R.layout.app_item_chating_to_file, parent, false);
                chatingViewHolder = new ChatToFileViewHolder(chatingItemView);
                break;
            case TO_ITEM_TYPE_LINK:
                chatingItemView = getLayoutInflater().inflate(R.layout.app_item_chating_to_link, parent, false);

                chatingViewHolder = new ChatToLinkViewHolder(chatingItemView);

                break;
            // The style 2 layout uses the same ChatToLinkViewHolder, so onBindHolder can bind both
            // link types with one case.
            case TO_ITEM_TYPE_LINK_STYLE_2:
                chatingItemView = getLayoutInflater().inflate(R.layout.app_item_chating_to_link_style_2, parent, false);

                chatingViewHolder = new ChatToLinkViewHolder(chatingItemView);

                break;

            // from_*

            case FROM_ITEM_TYPE_TEST:
                chatingItemView = getLayoutInflater().inflate(R.layout.app_item_chating_from, parent, false);
                chatingViewHolder = new BasicChatFromViewHolder.Test(chatingItemView);
                break;
            case FROM_ITEM_TYPE_TEXT:

                chatingItemView = getLayoutInflater().inflate(R.layout.app_item_chating_from_text, parent, false);
                chatingViewHolder = new ChatFromTextViewHolder(chatingItemView);

                break;
            case FROM_ITEM_TYPE_IMAGE:
                chatingItemView = getLayoutInflater().inflate(R.layout.app_item_chating_from_image, parent, false);
                chatingViewHolder = new ChatFromImageViewHolder(chatingItemView);

                break;

            case FROM_ITEM_TYPE_AUDIO:

                chatingItemView = getLayoutInflater().inflate(R.layout.app_item_chating_from_audio, parent, false);
                chatingViewHolder = new ChatFromAudioViewHolder(chatingItemView);

                break;

            case FROM_ITEM_TYPE_FILE:
                chatingItemView = getLayoutInflater().inflate(R.layout.app_item_chating_from_file, parent, false);
                chatingViewHolder = new ChatFromFileViewHolder(chatingItemView);
                break;

            case FROM_ITEM_TYPE_LINK:
                chatingItemView = getLayoutInflater().inflate(R.layout.app_item_chating_from_link, parent, false);
                chatingViewHolder = new ChatFromLinkViewHolder(chatingItemView);
                break;

            case FROM_ITEM_TYPE_LINK_STYLE_2:
                chatingItemView = getLayoutInflater().inflate(R.layout.app_item_chating_from_link_style_2, parent, false);
                chatingViewHolder = new ChatFromLinkViewHolder(chatingItemView);
                break;

            // system
            case ITEM_SYSTEM:
                chatingItemView = getLayoutInflater().inflate(R.layout.app_item_chating_system, parent, false);
                chatingViewHolder = new ChatSystemViewHolder(chatingItemView);

                break;

            case ITEM_AD_HORIZONTAL:
                chatingItemView = getLayoutInflater().inflate(R.layout.app_item_chating_system_ad_horizontal, parent, false);
                chatingViewHolder = new ChatSystemAdHorizontalViewHolder(chatingItemView);
                break;

            // A default is needed so the method never returns an unassigned holder for an
            // unexpected type.
            case ITEM_TYPE_UNDEFINED:
            default:
                chatingItemView = getLayoutInflater().inflate(R.layout.app_item_chating_system_undefined, parent, false);
                chatingViewHolder = new ChatSystemUndefinedViewHolder(chatingItemView);

                break;
        }

        return chatingViewHolder;
    }

    @Override
    protected void onBindHolder(AppRecyclerViewHolder holder, int position, int viewType) {
        // The message is fetched before the type checks because every branch except undefined
        // reads it.
        ChatMessage data = castGetItem(position);

        if (ITEM_TYPE_UNDEFINED == viewType) {
            // undefined items show nothing
        } else if (ITEM_SYSTEM == viewType) {
            // These casts rely on onCreateHolder having built this exact class for ITEM_SYSTEM;
            // changing one mapping without the other causes a ClassCastException.
            ChatSystemViewHolder chatSystemViewHolder = (ChatSystemViewHolder) holder;
            chatSystemViewHolder.tv.setText(data.getContent().getText().getContent());

        } else if (ITEM_AD_HORIZONTAL == viewType) {
            ChatSystemAdHorizontalViewHolder chatSystemAdhViewHolder = (ChatSystemAdHorizontalViewHolder) holder;
            // Concatenating with an empty string turns the title into a String whatever its type,
            // so a null title shows as the text null.
            chatSystemAdhViewHolder.adhIncluder.titleTv.setText(data.content.adHorizontal.title + "");
            chatSystemAdhViewHolder.adhIncluder.set(data.content.adHorizontal.items);
        } else {
            // Every type other than undefined, system and ad must produce a
            // BasicChatUserViewHolder subclass, because the common avatar, date and name fields
            // are bound here before the per-type switch.
            BasicChatUserViewHolder basicChatUserViewHolder = (BasicChatUserViewHolder) holder;

            // nickname
            basicChatUserViewHolder.showNicknameView(holder instanceof BasicChatFromViewHolder);

            // date
            basicChatUserViewHolder.showDateView(isDisplayDateline(position, data.getDateline()));

            basicChatUserViewHolder.showIcon(data.getSenderAvatar());
            basicChatUserViewHolder.showDate(data.getDateline());
            basicChatUserViewHolder.showNickname(data.getSenderName());

            switch (viewType) {
                // to_*
                case TO_ITEM_TYPE_TEXT:
                    ChatToTextViewHolder chatToTextViewHolder = (ChatToTextViewHolder) holder;
                    chatToTextViewHolder.showTextContent(data.getContent().getText().getContent());
                    break;

                case TO_ITEM_TYPE_IMAGE:
                    ChatToImageViewHolder chatToImageViewHolder = (ChatToImageViewHolder) holder;
                    chatToImageViewHolder.showImageContent(data.getContent().getImage().getPath());
                    break;

                case TO_ITEM_TYPE_AUDIO:
                    ChatToVoiceViewHolder chatToVoiceViewHolder = (ChatToVoiceViewHolder) holder;
                    ChatContents.Audio audio = data.getContent().getAudio();
                    chatToVoiceViewHolder.showWidth(audio.getDuration());
                    chatToVoiceViewHolder.showDuration(audio.getDuration());
                    chatToVoiceViewHolder.playAnimation();

                    // The animation follows whether this message's audio is the one playing now,
                    // so a reused holder does not keep a previous row's animation.
                    if (isPlaying(data)) {
                        chatToVoiceViewHolder.playAnimation();
                    } else {
                        chatToVoiceViewHolder.stopAnimation();
                    }

                    break;

                case TO_ITEM_TYPE_FILE:
                    ChatToFileViewHolder chatToFileViewHolder = (ChatToFileViewHolder) holder;
                    ChatContents.File file = data.getContent().getFile();

                    chatToFileViewHolder.showMemoryContent(file.getSize());
                    chatToFileViewHolder.showTitleContent(file.getTitle());
                    chatToFileViewHolder.showImageContent(file.getImageUrl());
                    break;

                // Both link styles bind the same title, image and content; they differ only in the
                // layout inflated for them.
                case TO_ITEM_TYPE_LINK_STYLE_2:
                case TO_ITEM_TYPE_LINK:
                    ChatToLinkViewHolder chatToLinkViewHolder = (ChatToLinkViewHolder) holder;

                    ChatContents.Link link = data.getContent().getLink();
                    chatToLinkViewHolder.showTitle(link.getTitle());
                    chatToLinkViewHolder.showImage(link.getImageUrl());
                    chatToLinkViewHolder.showContent(link.getContent());

                    break;

                case TO_ITEM_TYPE_TEST:
                // Default sits before the from_* cases, but Java matches case labels by value, so
                // incoming types still reach their cases below. Test and unmatched types bind only
                // the common fields.
                default:

                    break;

                // from_*
                case FROM_ITEM_TYPE_TEST:

                    break;

                case FROM_ITEM_TYPE_IMAGE:
                    ChatFromImageViewHolder chatFromImageViewHolder = (ChatFromImageViewHolder) holder;
                    chatFromImageViewHolder.showImageContent(data.getContent().getImage().getPath());

                    break;

                case FROM_ITEM_TYPE_AUDIO:
                    ChatFromAudioViewHolder fromAudioViewHolder = (ChatFromAudioViewHolder) holder;
                    ChatContents.Audio fromAudioContent = data.getContent().getAudio();
                    fromAudioViewHolder.showWidth(fromAudioContent.getDuration());
                    fromAudioViewHolder.showDuration(fromAudioContent.getDuration());

                    // Incoming audio rows use the same playing check as outgoing ones: the current
                    // state must be playing and the metadata URL must match this message's audio
                    // path.
                    if (isPlaying(data)) {
                        fromAudioViewHolder.playAnimation();
                    } else {
                        fromAudioViewHolder.stopAnimation();
                    }

                    break;

                case FROM_ITEM_TYPE_FILE:
                    ChatFromFileViewHolder chatFromFileViewHolder = (ChatFromFileViewHolder) holder;
                    ChatContents.File fromFileContent = data.getContent().getFile();

                    chatFromFileViewHolder.showMemoryContent(fromFileContent.getSize());
                    chatFromFileViewHolder.showTitleContent(fromFileContent.getTitle());
                    chatFromFileViewHolder.showImageContent(fromFileContent.getImageUrl());
                    break;

                case FROM_ITEM_TYPE_TEXT:
                    ChatFromTextViewHolder chatFromTextViewHolder = (ChatFromTextViewHolder) holder;
                    chatFromTextViewHolder.showTextContent(data.getContent().getText().getContent());
                    break;

                case FROM_ITEM_TYPE_LINK:
                case FROM_ITEM_TYPE_LINK_STYLE_2:
                    ChatFromLinkViewHolder chatFromLinkViewHolder = (ChatFromLinkViewHolder) holder;

                    ChatContents.Link fromLink = data.getContent().getLink();
                    chatFromLinkViewHolder.showTitle(fromLink.getTitle());
                    chatFromLinkViewHolder.showImage(fromLink.getImageUrl());
                    chatFromLinkViewHolder.showContent(fromLink.getContent());

                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The value stays -1 when a content kind has no case below; for example, a VIDEO-like
        // unknown constant from either sender gives the undefined row.
        int viewType = ITEM_TYPE_UNDEFINED;

        ChatMessage chat = castGetItem(position);
        int contentType = chat.getContentType();

        // System and ad messages are checked before the sender comparison, so they get one shared
        // type whoever sent them.
        if (ChatContentConstants.SYSTEM == contentType) {
            viewType = ITEM_SYSTEM;
        } else if (ChatContentConstants.AD_HORIZONTAL == contentType) {
            viewType = ITEM_AD_HORIZONTAL;
        } else if (chat.getSenderId() == senderId) {
            switch (contentType) {
                case ChatContentConstants.TEXT:
                    viewType = TO_ITEM_TYPE_TEXT;
                    break;
                case ChatContentConstants.IMAGE:
                    viewType = TO_ITEM_TYPE_IMAGE;
                    break;
                case ChatContentConstants.AUDIO:

                    viewType = TO_ITEM_TYPE_AUDIO;
                    break;

                case ChatContentConstants.FILE:

                    viewType = TO_ITEM_TYPE_FILE;
                    break;

                case ChatContentConstants.LINK:
                    ChatContents.Link link = chat.getContent().getLink();
                    int intoType = link.getIntoType();

                    // An intoType of 6 selects the style 2 link layout; any other value uses the
                    // default link layout.
                    if (6 == intoType) {
                        viewType = TO_ITEM_TYPE_LINK_STYLE_2;
                    } else {
                        viewType = TO_ITEM_TYPE_LINK;
                    }

                    break;
            }
        } else {

            switch (contentType) {
                case ChatContentConstants.TEXT:
                    viewType = FROM_ITEM_TYPE_TEXT;
                    break;

                case ChatContentConstants.IMAGE:
                    viewType = FROM_ITEM_TYPE_IMAGE;
                    break;

                case ChatContentConstants.AUDIO:
                    viewType = FROM_ITEM_TYPE_AUDIO;
                    break;

                case ChatContentConstants.FILE:

                    viewType = FROM_ITEM_TYPE_FILE;
                    break;

                case ChatContentConstants.LINK:
                    ChatContents.Link link = chat.getContent().getLink();
                    int intoType = link.getIntoType();

                    if (6 == intoType) {
                        viewType = FROM_ITEM_TYPE_LINK_STYLE_2;
                    } else {
                        viewType = FROM_ITEM_TYPE_LINK;
                    }

            }
        }

        return viewType;
    }

    /**
     * Storing the id triggers no refresh, so rows already bound keep their old direction until
     * they are rebound.
     */
    public void bindSenderId(long senderId) {
        this.senderId = senderId;
    }

    /**
     * The refresh is posted to the adapter's handler instead of running inline, and it is posted
     * only while a playback state is held; with a null state nothing is redrawn.
     */
    public void setMetaAndState(
            MediaMetadataCompat metadata, PlaybackStateCompat state) {
        mPlayVoiceMetaData = metadata;
        mPlayVoiceState = state;

        if (null != mPlayVoiceState && null != mPlayVoiceState) {
            getHandler().post(() -> notifyDataSetChanged());
        }
    }

    /**
     * Updating only the metadata still redraws every row, so audio rows re-run isPlaying against
     * the new URL.
     */
    public void setPlayVoiceMetadata(
            MediaMetadataCompat metadata) {
        mPlayVoiceMetaData = metadata;

        if (null != mPlayVoiceState && null != mPlayVoiceState) {
            getHandler().post(() -> notifyDataSetChanged());
        }

    }

    /**
     * Each state change, such as playing to paused, redraws the rows so the audio animations start
     * or stop to match.
     */
    public void setPlayVoiceState(
            PlaybackStateCompat state) {
        mPlayVoiceState = state;
        if (null != mPlayVoiceState && null != mPlayVoiceState) {
            getHandler().post(() -> notifyDataSetChanged());
        }


    }

    /**
     * This is true only when both fields are set, the state is STATE_PLAYING and the metadata
     * "url" string equals this message's audio path. For example, with state PLAYING and url
     * "a.amr", only the message whose path is "a.amr" animates. Paused gives false for every row.
     */
    private boolean isPlaying(ChatMessage chat) {
        boolean isPlaying;
        PlaybackStateCompat state = mPlayVoiceState;
        MediaMetadataCompat metadata = mPlayVoiceMetaData;

        if (null == state || null == metadata) {
            isPlaying = false;
        } else {
            boolean isPlay = PlaybackStateCompat.STATE_PLAYING == state.getState();
            String url = metadata.getString("url");

            boolean isHaving = false;
            // The path is dereferenced when equals is called on it, so an audio message reaching
            // this point must have a non-null path.
            String chatVoiceUrl = chat.getContent().getAudio().getPath();

            if (null != url && chatVoiceUrl.equals(url)) {
                isHaving = true;
            }

            isPlaying = isHaving && isPlay;

        }
        return isPlaying;
    }

    /**
     * The date is shown when more than 60,000 ms separate this message from the previous one. For
     * example, previous 100,000 and current 130,000 gives a 30,000 gap, so the date is hidden; a
     * current value of 170,000 gives 70,000, so it is shown.
     */
    private boolean isDisplayDateline(int position, long dateline) {
        boolean isDisplayDate;
        int previousPosition = position - 1;
        long lastTime = 0L;

        try {
            ChatMessage lastChat = castGetItem(previousPosition);
            lastTime = lastChat.getDateline();

        } catch (Exception ex) {
            // no previous item: compare against 0
        }

        // Math.abs also treats out-of-order neighbours as a gap. For the first row lastTime stays
        // 0, so any dateline above one minute shows the date.
        long subTime = Math.abs(dateline - lastTime);
        isDisplayDate = subTime > MILLISECOND_1_MINUTE;

        return isDisplayDate;
    }
}
