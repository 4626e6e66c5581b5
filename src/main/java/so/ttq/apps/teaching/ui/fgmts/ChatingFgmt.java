/*
 * Chat conversation screen that combines an EditTextFgmt input child and a ChatListFgmt
 * message-list child, coordinated through the activity-scoped ChatingViewModel. Send callbacks
 * from the editor show a non-cancellable progress dialog and ask the view model to send text,
 * audio or an image. The send-result observer clears the input, asks the list to load more and
 * dismisses the dialog. Opening the keyboard or the input panel scrolls the list to the bottom,
 * and touch and key events are forwarded to the editor.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.talnelor.android.kits.keyboard.KeyboardStateHelper;
import cn.talnelor.java.kits.CheckKit;

import com.belbefen.apps.global.dlgs.ProgressBarDlg;

import java.io.File;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.apis.net.results.NetResultSendMessage;
import so.ttq.apps.teaching.ui.fgmts.edit.EditTextFgmt;
import so.ttq.apps.teaching.viewmoleds.ChatListViewMolde;
import so.ttq.apps.teaching.viewmoleds.ChatingViewModel;

public class ChatingFgmt extends AppFgmt {

    private static final String TAG_DLG_SEND_PROGRESS_BAR = "ChatingFgmt.Dlg.Tag:Send";

    private EditTextFgmt editFgmt;
    /**
     * Set in onAttachFragment once the child added in onViewCreated attaches; null until then,
     * hence the checks before each use.
     */
    private ChatListFgmt chaitngListFgmt;
    private ChatingViewModel viewMolde;
    private ChatListViewMolde chatListViewMolde;
    private KeyboardStateHelper keyboardStatehelper;

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Children attach after the transaction committed in onViewCreated runs, and the callbacks
        // are installed on the editor at that point.
        if (childFragment instanceof EditTextFgmt) {
            this.editFgmt = (EditTextFgmt) childFragment;
            this.editFgmt.setOnPanelStateCallback(isShow -> {
                if (isShow) {
                    if (chaitngListFgmt != null)
                        chaitngListFgmt.scrollToBottomQuick();
                }
            });
            this.editFgmt.setOnSendCallback(new EditTextFgmt.OnSendCallback() {
                @Override
                public void onSend(String content) {
                    // Empty text is rejected with a toast, and no dialog or request is started.
                    if (CheckKit.Text.isEmpty(content)) {
                        Toast.makeText(getContext(), "content is Empty",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (viewMolde != null) {
                        showSendDlg();
                        viewMolde.doSendText(content);
                    }
                }

                @Override
                public void onSendFile(File file, int time) {
                    showSendDlg();
                    viewMolde.doSendAudio(file, time);
                }

                @Override
                public void onSendImage(File file) {
                    showSendDlg();
                    viewMolde.doSendImage(file);
                }
            });
        } else if (childFragment instanceof ChatListFgmt) {
            chaitngListFgmt = (ChatListFgmt) childFragment;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fgmt_chating, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        keyboardStatehelper = new KeyboardStateHelper(getActivity());
        // Activity scope shares the chat session and sender ids with the host; the list view model
        // is scoped to this fragment and takes a copy of those ids.
        viewMolde = ViewModelProviders.of(getActivity()).get(ChatingViewModel.class);
        chatListViewMolde = ViewModelProviders.of(this).get(ChatListViewMolde.class);

        chatListViewMolde.setChatSessionId(viewMolde.getChatSessionId());
        chatListViewMolde.setChatSenderId(viewMolde.getChatSenderId());

        viewMolde.getSendResult().observe(getViewLifecycleOwner(), new Observer<NetResultSendMessage>() {
            @Override
            public void onChanged(@Nullable NetResultSendMessage resultSendMessage) {
                // A null result counts as a failed send: the input is kept, but the dialog is
                // still dismissed below.
                if (resultSendMessage != null) {
                    if (editFgmt != null)
                        editFgmt.clearContent();
                    if (chaitngListFgmt != null)
                        chaitngListFgmt.doLoadMore();
                }
                dismissSendDlg();
            }
        });

        EditTextFgmt editTextFgmt = new EditTextFgmt();
        ChatListFgmt chatListFgmt = ChatListFgmt.newInstance(ChatListFgmt.PARENT_TYPE_FRAGMENT);
        // The overridden setUserVisibleHint reaches only children already attached, so the new
        // children get the current hint here.
        chatListFgmt.setUserVisibleHint(getUserVisibleHint());
        editTextFgmt.setUserVisibleHint(getUserVisibleHint());
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.app_chating_edit_frame, editTextFgmt)
                .replace(R.id.app_chating_list_frame, chatListFgmt)
                .commit();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        keyboardStatehelper.addOnKeyboardStateChangeListener(new KeyboardStateHelper.OnKeyboardStateChangeListener() {
            @Override
            public void onKeyboardStateChange(int state) {
                // 1: keyboard shown
                if (state == KeyboardStateHelper.STATE_OPEN) {
                    if (chaitngListFgmt != null)
                        chaitngListFgmt.scrollToBottomQuick();
                }
            }
        });
        // Activated after the listener is added, so the first keyboard state change is not missed.
        keyboardStatehelper.activate();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.editFgmt != null) this.editFgmt.setUserVisibleHint(isVisibleToUser);
        if (this.chaitngListFgmt != null) this.chaitngListFgmt.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returns false when no editor is attached, leaving the event unhandled.
        return editFgmt != null ? editFgmt.dispatchTouchEvent(event) : false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return editFgmt != null ? editFgmt.onKeyDown(keyCode, event) : false;
    }

    /**
     * Each send shows a new dialog under the same tag, which dismissSendDlg uses to find it.
     */
    private void showSendDlg() {
        ProgressBarDlg dlg = ProgressBarDlg.newInstance();
        dlg.setCancelable(false);
        dlg.show(getChildFragmentManager(), TAG_DLG_SEND_PROGRESS_BAR);
    }

    private void dismissSendDlg() {
        DialogFragment dlg = (DialogFragment) getChildFragmentManager()
                .findFragmentByTag(TAG_DLG_SEND_PROGRESS_BAR);
        if (dlg != null)
            dlg.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog still open from a pending send when the fragment is destroyed.
        dismissSendDlg();
    }
}
