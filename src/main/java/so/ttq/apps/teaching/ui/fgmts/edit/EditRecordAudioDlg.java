/*
 * Shows a full-width bottom dialog that records microphone audio into an AMR file in the app
 * cache, then lets the user play it back, cancel or send it. Recording starts once the
 * record-audio permission is granted, and a handler ticks once a second to count recorded time,
 * capped at sixty seconds. Stopping swaps the stop button for play, cancel and send controls.
 * Playback goes through the host activity's media controller while a second ticker fills a donut
 * progress bar. Send hands the file and its length in seconds to the registered callback; cancel
 * deletes the file.
 */
package so.ttq.apps.teaching.ui.fgmts.edit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.session.MediaControllerCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.talnelor.android.app.dlgs.DlgFgmt;
import cn.talnelor.android.kits.L;
import cn.talnelor.android.kits.MetricsKits;
import cn.talnelor.android.kits.PermissionKits;
import cn.talnelor.android.kits.V;

import com.belbefen.apps.global.dlgs.AffirmDlg;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.File;

import so.ttq.apps.teaching.R;

public class EditRecordAudioDlg extends DlgFgmt {

    static final String TAG = "EditRecordAudioDlg";

    /**
     * Request code that ties the permission callbacks below to the record-audio request made in
     * onActivityCreated.
     */
    static final int REQUEST_CODE_PERMISSION_RECORD_AUDIO = 1;

    private TextView mTimeTv;
    private View mPlayBtn;
    private View mPauseBtn;
    private View mBtns;
    private View mRecordingPauseBtn;
    private Button mCancalBtn;
    private Button mSendBtn;
    private DonutProgress mPlayProgressBar;

    /**
     * Runs both one-second tickers; every tick is posted and removed through this single handler.
     */
    private Handler mHandler = new Handler();
    private Callback mCallback;

    /**
     * Created per dialog in onViewCreated from the elapsed-realtime clock, so each dialog writes
     * its own file.
     */
    private File mFileOutput;


    /**
     * Recording stops by itself when the tick count reaches this value; a take shorter than the
     * minimum below is deleted and the dialog closes.
     */
    private int mMaxRecordSecond = 60;
    private int mMinRecordSecond = 2;

    private MediaRecorder mRecorder;
    private SoundPool mSoundPool;
    private boolean mIsRecord;
    private boolean mIsPlay;

    /**
     * Whole seconds counted by the record ticker; it also sets the progress bar maximum and the
     * point where playback stops.
     */
    private int mRecordSecond;
    private int mPlaySecond;

    public static EditRecordAudioDlg newInstance() {
        final EditRecordAudioDlg fgmt = new EditRecordAudioDlg();
        final Bundle args = new Bundle();
        fgmt.setArguments(args);
        return fgmt;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Global_DlgTheme);
        // Dialog spans the full screen width and sits at the bottom.
        setWidth(MetricsKits.getScreenWidth(getContext()));
        setGravity(Gravity.BOTTOM);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dlg_edit_record_audio, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTimeTv = V.find(view, R.id.app_dlg_timer_tv);
        mPlayBtn = V.find(view, R.id.app_dlg_play);
        mPauseBtn = V.find(view, R.id.app_dlg_pause);
        mRecordingPauseBtn = V.find(view, R.id.app_dlg_recording_pause);
        mCancalBtn = V.find(view, R.id.app_dlg_cancal);
        mSendBtn = V.find(view, R.id.app_dlg_send);
        mBtns = V.find(view, R.id.app_dlg_btns);
        mPlayProgressBar = V.find(view, R.id.app_dlg_play_progress);

        /**
         *
         SoundPool(int maxStreams, int streamType, int srcQuality)
         其中
         maxStreams：设置同时播放音频数量的最大值。
         streamType：设置音频流的类型，一般设置为：AudioManager.STREAM_MUSIC（通话：STREAM_VOICECALL 、系统：STREAM_SYSTEM 、铃声：STREAM_RING 、音乐：STREAM_MUSIC闹铃：STREAM_ALARM 、通知：STREAM_NOTIFICATION）。
         srcQuality：设置音频的质量。目前无效，传入默认值0即可。
         **/
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

        mFileOutput = new File(getContext().getCacheDir(), SystemClock.elapsedRealtime() + ".amr");
        // mkdirs returns false when the cache directory already exists, so the result only decides
        // whether to log.
        final boolean mkdirs = mFileOutput.getParentFile().mkdirs();

        if (mkdirs) {
            L.d(TAG, "mkdirs=" + mFileOutput.getParentFile().getAbsolutePath());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts in recording mode, where the only visible control is the stop-recording button.
        showBtns(false);
        showRecordingPauseBtn(true);
        showPlayBtn(false);
        showPauseBtn(false);
        showPlayProgressBar(false);

        mRecordingPauseBtn.setOnClickListener(v -> {
            clickStopRecord();
        });
        mPlayBtn.setOnClickListener(v -> {
            clickStartPlay();
        });
        mPauseBtn.setOnClickListener(v -> {
            clickStopPlay();
        });
        mCancalBtn.setOnClickListener(v -> {
            deleteOutputFile();
            dismiss();
        });
        // Send leaves the file in place, since the callback receives it; only cancel and a
        // too-short take delete it.
        mSendBtn.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onRecordAudioCallback(mFileOutput, mRecordSecond);
            }
            dismiss();
        });

        // The result of this request arrives through the granted, denied and explain overrides
        // below, matched by request code.
        waitPermission(REQUEST_CODE_PERMISSION_RECORD_AUDIO, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping when the dialog leaves the foreground releases the microphone and halts the
        // tickers, so no tick reaches a view in the background.
        if (mIsRecord) {
            clickStopRecord();
        }
        if (mIsPlay) {
            clickStopPlay();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the SoundPool created in onViewCreated.
        mSoundPool.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener so the dialog keeps no reference to it after destruction.
        mCallback = null;
    }

    @Override
    public void onPermissionGranted(int requestCode, String... permissions) {
        super.onPermissionGranted(requestCode, permissions);
        if (requestCode == REQUEST_CODE_PERMISSION_RECORD_AUDIO) {
            clickStartRecord();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, String... permissions) {
        super.onPermissionDenied(requestCode, permissions);
        if (requestCode == REQUEST_CODE_PERMISSION_RECORD_AUDIO) {
            Toast.makeText(getContext(), getString(R.string.app_permission_denied_toast), Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    @Override
    public void onPermissionExplain(int requestCode, String... permissions) {
        super.onPermissionExplain(requestCode, permissions);
        if (requestCode == REQUEST_CODE_PERMISSION_RECORD_AUDIO) {
            showExplainDlg();
        }
    }

    public final void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    private void showExplainDlg() {
        AffirmDlg explainDlg = AffirmDlg.newInstance(
                getString(R.string.app_dlg_title_hint),
                getString(R.string.app_permission_explain_record_audio),
                getString(R.string.app_dlg_btn_affirm),
                getString(R.string.app_dlg_btn_cancal)
        );

        // Not cancelable, so the user must choose: affirm asks for the permission again, cancel
        // closes the recording dialog.
        explainDlg.setCancelable(false);
        explainDlg.setCallback(new AffirmDlg.Callback() {
            @Override
            public void onFinish(String tag) {
                PermissionKits.requestPermission(EditRecordAudioDlg.this, REQUEST_CODE_PERMISSION_RECORD_AUDIO, Manifest.permission.RECORD_AUDIO);
            }

            @Override
            public void onCancal(String tag) {
                EditRecordAudioDlg.this.dismiss();
            }
        });
        explainDlg.show(getChildFragmentManager(), null);
    }

    final void showBtns(boolean visible) {
        if (visible) {
            V.show(mBtns);
            mBtns.setEnabled(true);
        } else {
            V.hide(mBtns);
            mBtns.setEnabled(false);

        }
    }

    final void showRecordingPauseBtn(boolean visible) {
        if (visible) {
            V.show(mRecordingPauseBtn);
        } else {
            V.gone(mRecordingPauseBtn);
        }
    }

    final void showPlayBtn(boolean visible) {
        if (visible) {
            V.show(mPlayBtn);
        } else {
            V.gone(mPlayBtn);
        }
    }

    final void showPauseBtn(boolean visible) {
        if (visible) {
            V.show(mPauseBtn);
        } else {
            V.gone(mPauseBtn);
        }
    }

    final void showPlayProgressBar(boolean visible) {
        if (visible) {
            V.show(mPlayProgressBar);
        } else {
            V.hide(mPlayProgressBar);
        }
    }

    @SuppressLint("DefaultLocale")
    final void showRecordTime(int second) {
        String time = getString(R.string.app_dlg_record_audio_timer_format, second);
        mTimeTv.setText(time);
    }

    final void showPlayTime(int second) {
        // Progress is in whole seconds; stopRecord sets the bar maximum to the recorded seconds,
        // so five recorded seconds fill the bar after five play ticks.
        mPlayProgressBar.setProgress(second);
    }

    final void clickStartPlay() {
        showPlayBtn(false);
        showPauseBtn(true);
        // Clears the bar so a replay starts from empty rather than where the previous one ended.
        showPlayTime(0);
        showPlayProgressBar(true);

        startPlay();
    }

    final void clickStopPlay() {
        showPlayBtn(true);
        showPauseBtn(false);
        showPlayProgressBar(false);

        stopPlay();
    }

    final void clickStartRecord() {
        showBtns(false);
        showRecordingPauseBtn(true);
        showPlayBtn(false);
        showPauseBtn(false);

        startRecord();
    }

    final void clickStopRecord() {
        showRecordingPauseBtn(false);
        showPlayBtn(true);
        showPauseBtn(false);
        showBtns(true);
        showPlayProgressBar(false);

        stopRecord();
    }

    final void startRecord() {
        mIsRecord = true;
        internalStartRecord();
        internalStartRecordTimer();
    }

    final void stopRecord() {
        mIsRecord = false;
        internalStopRecord();
        internalStopRecordTimer();
        // Sets the bar maximum before the length check, since a take that passes it can be played
        // back.
        mPlayProgressBar.setMax(mRecordSecond);

        // Example: stopping after one tick gives 1 < 2, so the file is removed and the dialog
        // closes. The state-loss variant is used because this path also runs from onStop, after
        // state may already be saved.
        if (mRecordSecond < mMinRecordSecond) {
            deleteOutputFile();
            dismissAllowingStateLoss();
        }
    }

    private void deleteOutputFile() {
        if (mFileOutput.delete()) {
            L.d(TAG, "remove File=" + mFileOutput.getAbsolutePath());
        }
    }

    final void startPlay() {
        mIsPlay = true;
        // Each playback counts from zero, so replaying a five-second take ticks 1 through 5 again.
        mPlaySecond = 0;
        internalStartPlay();
        internalStartPlayTimer();
    }

    final void stopPlay() {
        mIsPlay = false;
        internalStopPlay();
        internalStopPlayTimer();
    }

    /**
     * 开始录音
     */
    private void internalStartRecord() {
        // A recorder that already exists is left alone, so a repeated start while recording opens
        // no second one.
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
            //设置音频录入源
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置录制音频的输出格式
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            //设置录制的音频文件的保存路径
            mRecorder.setOutputFile(mFileOutput.getAbsolutePath());
            //设置音频文件的编码格式
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // Mono at 8000 Hz and 12200 bits per second, the settings used for AMR narrowband
            // speech.
            mRecorder.setAudioChannels(1);
            mRecorder.setAudioSamplingRate(8000);
            mRecorder.setAudioEncodingBitRate(12200);
            try {
                mRecorder.prepare();
                mRecorder.start();
            } catch (Exception e) {
                Log.e("Assist_", "prepare() failed");
                // Closing the dialog stops the recording in onStop, which releases the recorder.
                Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }
    }

    /**
     * 停止录音
     */
    private void internalStopRecord() {
        // stop throws when too little audio was captured or the recorder never started, so the
        // exception is logged and release still runs in finally.
        try {
            mRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mRecorder.release();
            // Nulling lets the next start build a fresh recorder, since a released one cannot be
            // reused.
            mRecorder = null;
        }
    }

    /**
     * 开始播放录音文件
     */
    private void internalStartPlay() {
        // The URI carries the absolute path with no scheme and goes to the activity's media
        // controller.
        Uri uri = Uri.parse(mFileOutput.getAbsolutePath());
        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(getActivity());
        // With no controller on the activity nothing plays, yet the play ticker and progress bar
        // still run.
        if (mediaController != null) {
            mediaController.getTransportControls().playFromUri(uri, null);
        }
    }

    /**
     * 停止播放
     */
    private void internalStopPlay() {
        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(getActivity());
        if (mediaController != null) {
            mediaController.getTransportControls().stop();
        }
    }

    private void internalStartRecordTimer() {
        // The first tick comes one second after start; each tick posts the next while recording
        // continues.
        mHandler.postDelayed(mRecordTimerRunnable, 1000);
    }

    private void internalStopRecordTimer() {
        mHandler.removeCallbacks(mRecordTimerRunnable);
        mHandler.removeCallbacksAndMessages(mRecordTimerRunnable);
    }

    private void internalStartPlayTimer() {
        mHandler.postDelayed(mPlayTimerRunnable, 1000);
    }

    private void internalStopPlayTimer() {
        mHandler.removeCallbacks(mPlayTimerRunnable);
        mHandler.removeCallbacksAndMessages(mPlayTimerRunnable);
    }

    private Runnable mRecordTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // At sixty, clickStopRecord clears mIsRecord, so the time still shows 60 but no
            // further tick is posted.
            ++mRecordSecond;
            if (mRecordSecond >= mMaxRecordSecond) {
                mRecordSecond = mMaxRecordSecond;
                clickStopRecord();
            }
            showRecordTime(mRecordSecond);

            if (mIsRecord) {
                internalStartRecordTimer();
            }
        }
    };

    private Runnable mPlayTimerRunnable = new Runnable() {
        @Override
        public void run() {
            ++mPlaySecond;
            // Reaching the recorded length stops playback; clickStopPlay clears mIsPlay, which
            // ends the chain of ticks.
            if (mPlaySecond >= mRecordSecond) {
                mPlaySecond = mRecordSecond;
                clickStopPlay();
            }
            showPlayTime(mPlaySecond);

            if (mIsPlay) {
                internalStartPlayTimer();
            }
        }
    };

    public interface Callback {

        /**
         * Receives the recorded file and its length in whole seconds, from the minimum up to the
         * sixty-second cap.
         */
        void onRecordAudioCallback(File file, int second);
    }
}
