/*
 * Shows a panel with a record button that opens a recording dialog as a child fragment. It passes
 * the recorded file and its play time on to whatever Callback was set. The click handler only
 * creates and shows the dialog. onAttachFragment sets the dialog's listener on every attach, so a
 * dialog that the child fragment manager restores is wired the same way as a new one.
 */
package so.ttq.apps.teaching.ui.fgmts.edit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.talnelor.android.kits.V;

import java.io.File;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.ui.fgmts.AppFgmt;

/**
 * 录音选择Fragment
 */
public class PanelVoiceFgmt extends AppFgmt {

    static final String TAG = "PanelVoiceFgmt";

    /**
     * Tag under which the recording dialog is kept in the child fragment manager; the click
     * handler looks it up before creating a new one.
     */
    static final String TAG_DLG_RECORD = TAG + ".Tag:Record";

    //录音回调
    public interface Callback {

        void onAudioCallback(File file, int playtime);
    }

    private Button mRecordBtn;

    private Callback mCallback;

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Runs for every child fragment attached here, and only recording dialogs get the
        // forwarding listener.
        if (childFragment instanceof EditRecordAudioDlg) {
            ((EditRecordAudioDlg) childFragment).setCallback((file, playtime) -> {
                // mCallback is read when the result arrives, not at attach time, so a later
                // setCallback still takes effect; with none set the result is dropped.
                if (mCallback != null) {
                    mCallback.onAudioCallback(file, playtime);
                }
            });
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fgmt_voice_panel, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecordBtn = V.find(view, R.id.app_record_audio_btn);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mRecordBtn.setOnClickListener((v) -> {
            v.setEnabled(false);
            // A dialog already under the tag is left as it is, so repeated clicks show at most one
            // recording dialog.
            EditRecordAudioDlg dlgRrecord = (EditRecordAudioDlg) getChildFragmentManager().findFragmentByTag(TAG_DLG_RECORD);
            if (dlgRrecord == null) {
                dlgRrecord = EditRecordAudioDlg.newInstance();
                // The dialog gets the panel's current height; getView() is the view that holds the
                // clicked button.
                dlgRrecord.setHeight(getView().getHeight());
                dlgRrecord.setCancelable(false);
                dlgRrecord.show(getChildFragmentManager(), TAG_DLG_RECORD);
            }
            v.setEnabled(true);
        });
    }

    //<editor-fold desc="回调设置">
    public final void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }
    //</editor-fold>
}
