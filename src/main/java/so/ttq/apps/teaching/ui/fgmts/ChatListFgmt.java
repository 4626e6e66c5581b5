/*
 * Shows one chat session's messages in a RecyclerView and keeps them in step with a
 * ChatListViewMolde. The view model comes from the parent fragment, the activity or this fragment,
 * according to a parent type read from the arguments or the saved state. Its LiveData results
 * append newer messages, prepend history on pull-to-refresh and rewrite withdrawn messages.
 * Adapter item events open images, links and files, toggle voice playback through the host's media
 * controller, or open a copy/withdraw options dialog. Local broadcasts for the same session
 * trigger loading newer messages or a withdraw, and playback callbacks registered with the host
 * feed voice state into the adapter.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import cn.talnelor.android.app.fgmts.initalize.InitalizeResultChecker;
import cn.talnelor.android.kits.L;
import cn.talnelor.android.kits.V;
import cn.talnelor.android.widget.recyclerview.LinearLayoutManagerControllable;
import cn.talnelor.android.widget.recyclerview.RecyclerViewKits;
import cn.talnelor.java.kits.BitKit;

import com.belbefen.apps.global.dlgs.ProgressBarDlg;
import com.belbefen.apps.global.media.MediaBrowserControllerCallbackWrapper;
import com.belbefen.apps.global.media.MediaBrowserProvider;

import java.util.List;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.constants.ChatContentConstants;
import so.ttq.apps.teaching.domain.local.ChatMessage;
import so.ttq.apps.teaching.domain.local.chat.contents.ChatContents;
import so.ttq.apps.teaching.receives.ChatSessionReceiver;
import so.ttq.apps.teaching.receives.ChatSessionWithdrawReceiver;
import so.ttq.apps.teaching.ui.adapters.ChatingAdapter;
import so.ttq.apps.teaching.ui.atys.BrowsePicAty;
import so.ttq.apps.teaching.ui.atys.ChatFileReaderAty;
import so.ttq.apps.teaching.ui.atys.WebAty;
import so.ttq.apps.teaching.ui.dlgs.ChatingOptionsDlg;
import so.ttq.apps.teaching.ui.holders.chating.BasicChatToViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatEventCodes;
import so.ttq.apps.teaching.ui.holders.chating.ChatFromImageViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatToImageViewHolder;
import so.ttq.apps.teaching.ui.includes.RefreshFeedbackIncluder;
import so.ttq.apps.teaching.viewmoleds.ChatListViewMolde;

public class ChatListFgmt extends AppInitializeFgmt {
  static final String                          TAG                        = "ChatListFgmt";

  /**
   * Parent types pick the owner of the shared ChatListViewMolde in onViewCreated; any other value
   * makes onViewCreated throw IllegalArgumentException.
   */
  static final int                             PARENT_TYPE_ACTIVITY       = 1;
  static final int                             PARENT_TYPE_FRAGMENT       = 2;
  static final int                             PARENT_TYPE_ONESELF        = 3;

  static final String                          KEY_PARENT_TYPE            = "ChatListFgmt.Key:ParentType";

  static final String TAG_ADAPTER_CHATING_LIST = "ChatListFgmt.Tag:Adapter_ChatingList";


  /**
   * The parentType stored here is read back in onViewCreated, so it must be one of the
   * PARENT_TYPE_ constants.
   */
  public static ChatListFgmt newInstance(final int parentType) {
    final ChatListFgmt fgmt = new ChatListFgmt();

    final Bundle args = new Bundle();
    fgmt.setArguments(args);

    args.putInt(KEY_PARENT_TYPE, parentType);

    return fgmt;
  }

  private RefreshFeedbackIncluder        feedbackIncluder;

  private View                           chatListRefreshParentV;
  private SwipeRefreshLayout             chatListRefreshV;

  private RecyclerView                   chatListV;
  private ChatingAdapter                 chatListAdapter;
  private LinearLayoutManagerControllable chatListLayoutManager;


  private ChatListViewMolde              viewMolde;

  /**
   * Taken from the arguments, then overridden by the saved state when one exists, and written back
   * in onSaveInstanceState.
   */
  private int                            mParentType;

  /**
   * Stays null when the host is not a MediaBrowserProvider, and onDetach relies on that null to
   * skip removal.
   */
  private MediaBrowserControllerCallbackWrapper.SubMediaControllerCallback playbackCallback;

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);

    // The cast throws ClassCastException for a host that is not a MediaBrowserProvider; the catch
    // keeps the fragment usable without voice playback updates.
    try {
      final MediaBrowserProvider provider = (MediaBrowserProvider) context;

      // The assignment happens inside the argument, so playbackCallback is set only if the cast
      // and the chain before addToBatch succeed.
      provider.getMediaBrowser()
          .getMediaBrowserControllerCallbackWrapper()
          .getSubMediaControllerCallbackBatch()
          .addToBatch(playbackCallback =
          new MediaBrowserControllerCallbackWrapper.SubMediaControllerCallbackAdapter() {
            @Override
            public void onPlaybackStateChanged(final PlaybackStateCompat state) {
              // Playback state and metadata are pushed into the adapter so voice items can reflect
              // what the host's media session is playing.
              chatListAdapter.setPlayVoiceState(state);
              Log.d(TAG, "onPlaybackStateChanged()");
            }

            @Override
            public void onMetadataChanged(final MediaMetadataCompat metadata) {
              chatListAdapter.setPlayVoiceMetadata(metadata);
              Log.d(TAG, "onMetadataChanged()");
            }
          });

    } catch (final Exception x) {
      x.printStackTrace();
      L.e(TAG, "Activity not MediaBrowserProvider.class");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // The callback leaves the host's batch with this fragment, so none is left behind for a
    // fragment that is gone.
    if (null != playbackCallback) {
      ((MediaBrowserProvider) getContext()).getMediaBrowser()
          .getMediaBrowserControllerCallbackWrapper()
          .getSubMediaControllerCallbackBatch()
          .removeToBatch(playbackCallback);
    }
  }

  @Override
  protected InitalizeResultChecker getInitalizeResultChecher() {
    // Both checkers are wrapped together and judge the initial load; the second one works on list
    // results.
    return new InitalizeResultChecker.WrapInitalizeResultChecker(
        new InitalizeResultChecker.NetInitalizeResultChecker(getContext()),
        new InitalizeResultChecker.ListIgnoreSizeInitalizeResultChecker(getContext()));
  }

  @Override
  public void onSaveInstanceState(@NonNull final Bundle outState) {
    // Stored so a recreated fragment resolves its view model from the same owner as before.
    outState.putInt(KEY_PARENT_TYPE, mParentType);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onViewCreated(@NonNull final View view,
      @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Cleared first so a failed lookup below, which throws, never leaves the view model of an
    // earlier view in place.
    this.viewMolde = null;

    /** 是否存在上次保存的状态 */
    final Bundle args = getArguments();
    if (null != args) {
      mParentType = args.getInt(KEY_PARENT_TYPE);
    }

    // The saved state wins over the arguments because it is read second.
    if (null != savedInstanceState) {
      mParentType = savedInstanceState.getInt(KEY_PARENT_TYPE);
    }

    ChatListViewMolde tempViewMode;

    // Example: PARENT_TYPE_FRAGMENT scopes the view model to the parent fragment, so that parent
    // and this list get the same ChatListViewMolde instance; PARENT_TYPE_ONESELF gives this
    // fragment its own.
    switch (mParentType) {
    case PARENT_TYPE_FRAGMENT:
      tempViewMode = ViewModelProviders.of(getParentFragment()).get(
          ChatListViewMolde.class);
      break;

    case PARENT_TYPE_ACTIVITY:
      tempViewMode = ViewModelProviders.of(getActivity()).get(
          ChatListViewMolde.class);
      break;

    case PARENT_TYPE_ONESELF:
      tempViewMode = ViewModelProviders.of(this).get(
          ChatListViewMolde.class);
      break;

    default:
      throw new IllegalArgumentException("parent type error!!");
    }

    this.viewMolde = tempViewMode;
    setInitalizeViewModel(tempViewMode);

    /**
     * 加载更多数据订阅
     */
    viewMolde.getLoadMoreResult().observe(getViewLifecycleOwner(),
        (result) -> {
          // Null or empty results are ignored, so an empty load neither changes the list nor
          // scrolls it.
          if (null != result && result.size() != 0) {
            chatListAdapter.appends(result);

            // New messages go to the end of the list, so the view smoothly follows them to the
            // bottom.
            scrollToBottom();
          }
        });

    /**
     * 加载历史数据订阅
     */
    viewMolde.getHistoryResult().observe(getViewLifecycleOwner(),
        (result) -> {
          if (null != result && result.size() != 0) {
            // History is older than everything shown, so it is inserted at index 0.
            chatListAdapter.inserts(0, result);

            feedbackIncluder.show("刷新成功");
          }

          // The refresh spinner is stopped on every history result, including empty or null ones,
          // so a pull with nothing older never stays spinning.
          chatListRefreshV.setRefreshing(false);
        });

    /**
     * 撤回结果
     */
    viewMolde.getWithdrawMsg().observe(getViewLifecycleOwner(), (opr_result) -> {
      // A null result only closes the progress dialog opened by the withdraw option.
      if(null == opr_result) {
        dismissProgressDlg();

        return;
      }

      // A result without a message is treated as a failure: its msgStr is shown as a toast.
      if(null == opr_result.msg) {
        dismissProgressDlg();
        Toast.makeText(getContext(), opr_result.msgStr, Toast.LENGTH_SHORT).show();

        return;
      }

      final ChatMessage message = getMsgByMsgId(opr_result.msg.getId());
      if (message != null) {
        // Passing true marks the withdraw as the user's own, which selects the self wording in
        // updateChatMsgWithdraw.
        updateChatMsgWithdraw(message, true);
        chatListAdapter.notifyDataSetChanged();
      }

      dismissProgressDlg();
    });
  }

  @Override
  public View onCreateContentView(final LayoutInflater inflater) {
    // The parent is null, so layout params from a container are not applied at inflation.
    final View contentV = inflater.inflate(R.layout.app_fgmt_chat_list,
        null);

    feedbackIncluder = new RefreshFeedbackIncluder(
        V.find(contentV, R.id.app_refresh_feedback_root));

    // init refresh layout
    chatListRefreshParentV = V.find(contentV,
        R.id.app_chatting_refresh_parent);

    chatListRefreshV = V.find(contentV, R.id.app_chatting_refresh);

    // init chatting list
    chatListV = V.find(contentV, R.id.app_chatting_list);

    chatListLayoutManager = new LinearLayoutManagerControllable(
        chatListV.getContext(), LinearLayoutManagerControllable.VERTICAL,
        false);

    chatListAdapter = new ChatingAdapter(TAG_ADAPTER_CHATING_LIST);
    // Reads viewMolde, so this must run after onViewCreated has assigned it; otherwise it throws
    // NullPointerException.
    chatListAdapter.bindSenderId(viewMolde.getChatSenderId());

    chatListV.setLayoutManager(chatListLayoutManager);
    chatListV.setAdapter(chatListAdapter);

    chatListRefreshV.setOnRefreshListener(
        () -> {
          // A pull-to-refresh asks for messages older than the first item.
          internalLoadHistory();
        });

    chatListAdapter.addOnItemEventListener(
        (tag, event_tag, position, data) -> {
          switch (event_tag) {
          case ChatEventCodes.EVENT_CODE_AUDIO_CLICK: {
            // voice
            ChatMessage msg = chatListAdapter.castGetItem(position);
            final ChatContents.Audio audio = msg.getContent().getAudio();

            // The host activity's media controller is used, so voice playback is shared with
            // whatever the host's media session plays.
            MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(getActivity());

            MediaControllerCompat.TransportControls transportControls = mediaController.getTransportControls();

            final MediaMetadataCompat mediaMetadata = mediaController.getMetadata();
            // No current metadata means nothing is loaded, so this audio starts straight away.
            if (null == mediaMetadata) {
              transportControls.playFromUri(Uri.parse(audio.getPath()), null);
              return;
            }

            final String url = mediaMetadata.getString("url");
            // Tapping the item that matches the current "url" metadata stops it, so a second tap
            // works as a toggle; a different item replaces it.
            if (msg.content.audio.getPath().equals(url)) {
              transportControls.stop();

            } else {
              /** 立即清除上次播放的状态 */
              chatListAdapter.setMetaAndState(null, null);
              /** 播放指定源 */
              transportControls.playFromUri(Uri.parse(audio.getPath()), null);
            }
          }
            break;

          case ChatEventCodes.EVENT_CODE_LONG_CLICK_DLG: {
            // show options dialog
            int optionsTag = data.getIntExtra(BasicChatToViewHolder.KEY_OPTIONS_TAG, 0);

            disposeShowOptionDlg(optionsTag, position);
          }
            break;

          case ChatEventCodes.EVENT_CODE_IMAGE_CLICK: {
            // image
            ChatMessage msg = chatListAdapter.castGetItem(position);
            final String img_path = msg.getContent().getImage().getPath();
            // A non-null holder lets the picture open with a transition from its on-screen image
            // view.
            final Object holder = chatListAdapter.getFromDisplayHolderByPosition(position);

            if (null != holder) {
              View imageV;
              // The holder may be either the received or the sent image holder; the
              // ClassCastException from the first cast selects the second.
              try {
                imageV = ((ChatFromImageViewHolder) holder).getImageView();
              } catch (ClassCastException _x) {
                imageV = ((ChatToImageViewHolder) holder).getImageView();
              }

              final ActivityOptionsCompat activityOpts = BrowsePicAty.enterActivityOptions(getActivity(), imageV);

              final Intent intent = BrowsePicAty.enterIntent(img_path);
              ActivityCompat.startActivity(getContext(), intent, activityOpts.toBundle());

            } else {
              // Without a visible holder the browser opens with no transition.
              final Intent intent = BrowsePicAty.enterIntent(img_path);
              startActivity(intent);
            }

          }
            break;

          case ChatEventCodes.EVENT_CODE_LINKE_CLICK: {
            // link
            ChatMessage msg = chatListAdapter.castGetItem(position);
            final String link_url = msg.getContent().getLink().getIntoUrl();
            startActivity(WebAty.enterIntent(link_url));
          }
            break;

          case ChatEventCodes.EVENT_CODE_FILE_CLICK: {
            // file
            ChatMessage msg = chatListAdapter.castGetItem(position);
            ChatContents.File file = msg.getContent().getFile();
            // The file's path, image URL and title are passed to the reader activity.
            startActivity(ChatFileReaderAty.enterIntent(file.getPath(), file.getImageUrl(), file.getTitle()));

            L.d(TAG, "undefined msg->"+msg);
          }
            break;

          case ChatEventCodes.EVENT_CODE_SYSTEM_UNDEFINED_CLICK: {

          }
            break;

          default:
            break;
          }

        });

    registerChatListReceiver();
    return contentV;
  }


  /**
   * Adds or removes OPTION_WITHDRAW according to message age, then shows the dialog only if any
   * option remains.
   */
  private void disposeShowOptionDlg(int opts, int position) {
    final ChatMessage msg = chatListAdapter.castGetItem(position);

    int showOptions = opts;

    // withdraw (bit 1) is only offered within two minutes of sending
    final long subMillions = System.currentTimeMillis()-msg.getDateline();
    if (subMillions > 0L) {
      if (subMillions < 2 * 60 * 1000) {
        showOptions = BitKit.add(showOptions, ChatingOptionsDlg.OPTION_WITHDRAW);

      } else {
        showOptions = BitKit.remove(showOptions, ChatingOptionsDlg.OPTION_WITHDRAW);
      }

    } else {
      showOptions = BitKit.remove(showOptions, ChatingOptionsDlg.OPTION_WITHDRAW);
    }

    // With no options left the long-press does nothing.
    if (showOptions == 0) {
      return;
    }

    final ChatingOptionsDlg dlg = new ChatingOptionsDlg();
    dlg.setOptionsTag(showOptions, false);
    dlg.setCallback((optTag) -> {
      dlg.dismiss();

      // The position captured at long-press time is used; the message is looked up again in
      // disposeOptionEvent.
      disposeOptionEvent(position, optTag);
    });
    dlg.show(getChildFragmentManager(), null);

  }

  private void disposeOptionEvent(final int position, int optTag) {
    ChatMessage msg = chatListAdapter.castGetItem(position);

    switch (optTag) {
      case ChatingOptionsDlg.OPTION_WITHDRAW:
        // withdraw
        showProgressDlg();
        viewMolde.doWithdraw(msg);
        break;

      case ChatingOptionsDlg.OPTION_COPY: {
        // copy
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the text content of the message.
        clipboard.setText(msg.getContent().getText().getContent());

        Toast.makeText(getActivity(), "内容已复制", Toast.LENGTH_SHORT).show();
      }
        break;

      default:
        break;
    }
  }

  @Override
  protected void afterContent() {
    super.afterContent();

    // Unchecked cast: the initial value is expected to be a List of ChatMessage, and it replaces
    // the whole adapter content.
    final List<ChatMessage> value = (List<ChatMessage>) viewMolde.getInitalize().getValue();
    chatListAdapter.reset(value);
    // Jumps to the end without animation so the latest message shows on the first display.
    scrollToBottomQuick();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Paired with the registration in onCreateContentView.
    unregisterChatListReceiver();
  }

  /**
   * Unlike scrollToBottom, this jumps straight to the last position through the layout manager
   * instead of animating.
   */
  public void scrollToBottomQuick() {
    if (null != chatListV) {
      RecyclerViewKits.forceStopScroll(chatListV);
      chatListLayoutManager.scrollToPosition(chatListAdapter
          .getItemCount() - 1);
    }
  }

  public void scrollToBottom() {
    if (null != chatListV) {
      RecyclerViewKits.forceStopScroll(chatListV);
      chatListV.smoothScrollToPosition(chatListAdapter
          .getItemCount() - 1);
    }
  }

  /**
   * Does nothing until onCreateContentView has created the adapter.
   */
  public void doLoadMore() {
    if(null != chatListAdapter){
      internalLoadMore();
    }
  }

  public void doLoadHistory() {
    // Shows the spinner by hand because this path does not come from a pull gesture; the history
    // observer hides it again.
    if(null != chatListRefreshV){
      chatListRefreshV.setRefreshing(true);
      internalLoadHistory();
    }
  }

  /**
   * utils
   */

  final void internalLoadMore() {
    // Sends the id of the newest shown message; if reading that item throws, for example with no
    // items, 0L is sent.
    long last_item_id = 0L;

    try{
      final ChatMessage msg = chatListAdapter.castGetItem(chatListAdapter.getItemCount() - 1);
      last_item_id = msg.getId();

    }catch(Exception _x){

    }
    viewMolde.doLoadmore(last_item_id);

  }

  final void internalLoadHistory() {
    // Same as internalLoadMore but with the oldest shown item, falling back to 0L on any
    // exception.
    long first_item_id = 0L;

    try{
      final ChatMessage msg = chatListAdapter.castGetItem(0);
      first_item_id = msg.getId();

    }catch(Exception _x){

    }
    viewMolde.doLoadHistory(first_item_id);

  }

  final void registerChatListReceiver() {
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(chatListReceiver, ChatSessionReceiver.createIntentFilter());
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(chatMsgWithdrawReceiver, ChatSessionWithdrawReceiver.createIntentFilter());

  }

  final void unregisterChatListReceiver() {
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(chatListReceiver);
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(chatMsgWithdrawReceiver);
  }

  private BroadcastReceiver chatListReceiver = new ChatSessionReceiver() {
        @Override
        protected void processReceive(Context context, Intent intent, long sessionId) {
          // Broadcasts for other sessions are ignored; a new message in this session loads
          // everything after the last shown id.
          if(sessionId == viewMolde.getChatSessionId()) {
            internalLoadMore();
          }
        }
      };

  private BroadcastReceiver chatMsgWithdrawReceiver = new ChatSessionWithdrawReceiver() {
        @Override
        protected void processReceive(Context context, Intent intent, long sessionId, long withdaw_msg_id) {
          // A withdraw for this session comes from the other party, so it is rewritten with the
          // sender's name.
          if(sessionId == viewMolde.getChatSessionId()) {
            disposeMsgWithdraw(withdaw_msg_id);
          }
        }
      };

  private void disposeMsgWithdraw(long withdaw_msg_id) {
    ChatMessage message = getMsgByMsgId(withdaw_msg_id);
    if (message != null) {
      updateChatMsgWithdraw(message, false);
      // The message is changed in place, so the adapter must be told to redraw.
      chatListAdapter.notifyDataSetChanged();
    }
  }
  /**
   * Linear scan over the adapter's list that returns the first message with the id, or null when
   * none matches.
   */
  private ChatMessage getMsgByMsgId(long withdaw_msg_id) {
    List<ChatMessage> list = chatListAdapter.getList();
    for (ChatMessage message : list) {
      if (message.getId() == withdaw_msg_id) {
        return message;
      }
    }

    return null;
  }
  /**
   * Changes the message in place into system content with a replacement text; isSelf picks the
   * user's own wording over the sender-name wording.
   */
  private void updateChatMsgWithdraw(ChatMessage message, boolean isSelf) {
    ChatContents.Text text = new ChatContents.Text();
    if (isSelf){
      text.setContent("您撤回了一条消息");
    }else{
      text.setContent(message.getSenderName()+ "撤回了一条消息");
    }


    // content type 8: withdrawn message
    message.setContentType(ChatContentConstants.SYSTEM);
    message.getContent().setText(text);
  }
  /**
   * The tag here must match the one dismissProgressDlg looks up.
   */
  private void showProgressDlg() {
    final ProgressBarDlg progressBarDlg = ProgressBarDlg.newInstance();
    progressBarDlg.setCancelable(false);
    progressBarDlg.show(getChildFragmentManager(), "progressDlg");
  }
  private void dismissProgressDlg() {
    // Looks the dialog up by tag, so a call when none is shown does nothing.
    final DialogFragment dlg = (DialogFragment) getChildFragmentManager().findFragmentByTag("progressDlg");
    if (dlg != null) {
      dlg.dismiss();
    }
  }

}
