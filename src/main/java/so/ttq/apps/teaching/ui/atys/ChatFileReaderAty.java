/*
 * Displays a file from a chat in a TbsReaderView, downloading it first when no local copy exists.
 * onCreate builds a FilePath from the intent, or restores it from saved state. The local copy is
 * named after a hex MD5 of the URL plus the original suffix, inside the public Downloads folder. A
 * ViewAnimator shows either the preview (child 0, with thumbnail and open button) or the reader
 * (child 1). The open button enqueues a DownloadManager request. A ContentObserver then calls
 * queryDownloadStatus on each change, which updates the button's progress text and switches to the
 * reader once the file is complete.
 */
package so.ttq.apps.teaching.ui.atys;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import cn.talnelor.android.kits.V;
import cn.talnelor.java.arithmetics.Hex;
import cn.talnelor.java.arithmetics.Md5;
import cn.talnelor.java.kits.CheckKit;

import com.bumptech.glide.request.RequestOptions;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

import so.ttq.apps.teaching.GlideApp;
import so.ttq.apps.teaching.R;

/**
 * 文件阅读
 * <p>
 * 如果本地已经存在该文件，直接打开
 * <p>
 * 如果没有则通过 DownloadManager 下载到公共下载目录
 * <ul>
 * <li>下载时直接在当前活动中更改下载进度信息</li>
 * </ul>
 * 最后打开该文件
 */
public class ChatFileReaderAty extends AppAty
        implements TbsReaderView.ReaderCallback {

    static final String TAG = "ChatFileReaderAty";

    /**
     * 开启活动的action
     */
    static final String ACTION =
            "so.ttq.apps.teaching.ACTION_READ_FILE";

    /**
     * The first three keys are launch extras read in onCreate; KEY_FILE_PATH is used only for the
     * saved instance state.
     */
    static final String KEY_PATH = "ChatFileReaderAty.KEY:Path";
    static final String KEY_FILE_IMAGE = "ChatFileReaderAty.KEY:FileImage";
    static final String KEY_FILE_TITLE = "ChatFileReaderAty.KEY:FileTitle";

    static final String KEY_FILE_PATH = "ChatFileReaderAty.KEY:FilePath";

    @Override
    protected void
    onSaveInstanceState(Bundle outState) {
        // Saving the whole FilePath lets a recreated activity skip working out the suffix and
        // local path again.
        outState.putParcelable(KEY_FILE_PATH, mFilePath);
        super.onSaveInstanceState(outState);
    }

    /**
     * @param path 文件链接地址
     */
    public static Intent
    enterIntent(String path,
                String fileImage, String fileTitle) {
        // Implicit intent resolved by ACTION and the default category; the three extras become the
        // FilePath fields in onCreate.
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(KEY_PATH, path);
        intent.putExtra(KEY_FILE_IMAGE, fileImage);
        intent.putExtra(KEY_FILE_TITLE, fileTitle);
        return intent;
    }

    /**
     * 文件路径相关
     */
    private static class FilePath implements Parcelable {
        /**
         * 文件地址
         */
        String remotePath;
        /**
         * 本地地址
         */
        String localPath;

        /**
         * Text after the last dot of the URL's file name. It is used both in the local file name
         * and by preOpen to choose how to read the file.
         */
        String suffixName;

        /**
         * 缩略图
         */
        String previewImageUrl;

        /**
         * 顶部标题
         */
        String fileTitle;

        /**
         * Left empty; onCreate fills the fields one by one.
         */
        FilePath() {
        }

        /**
         * Reads the strings in exactly the order writeToParcel writes them. Changing one order
         * without the other would swap values between fields.
         */
        protected FilePath(Parcel in) {
            this.remotePath = in.readString();
            this.localPath = in.readString();
            this.suffixName = in.readString();
            this.previewImageUrl = in.readString();
            this.fileTitle = in.readString();
        }

        @Override
        public void
        writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.remotePath);
            dest.writeString(this.localPath);
            dest.writeString(this.suffixName);
            dest.writeString(this.previewImageUrl);
            dest.writeString(this.fileTitle);
        }

        @Override
        public int
        describeContents() {
            return 0;
        }

        public static final Creator<FilePath> CREATOR = new Creator<FilePath>() {
            @Override
            public FilePath
            createFromParcel(Parcel source) {
                return new FilePath(source);
            }

            @Override
            public FilePath[]
            newArray(int size) {
                return new FilePath[size];
            }
        };
    }

    /**
     * Set in onCreate before any view work and used by every later step.
     */
    private FilePath mFilePath;

    @Override
    public boolean
    onSupportNavigateUp() {
        // The toolbar's up arrow behaves like back.
        onBackPressed();
        return true;
    }

    private TbsReaderView mTbsReaderView;
    private ViewAnimator mViewAnimator;
    private ImageView mFileImage;
    private TextView mOpenBtn;
    /**
     * Obtained in download(). queryDownloadStatus only runs from the observer, which download()
     * also creates, so the manager is set by then.
     */
    private DownloadManager mDownloadManager;
    private ChatFileReaderAty.DownloadObserver mDownloadObserver;
    /**
     * Stays 0 until a download is enqueued, and is 0 again once it failed or was cancelled. The
     * open button uses it to avoid starting a second download.
     */
    private long mRequestId;

    @Override
    protected void
    onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prepares the X5 environment before the TbsReaderView is constructed further down.
        QbSdk.initX5Environment(getApplicationContext(), null);

        String url = null, fileImage = null, fileTitle = null;
        if (getIntent() != null) {
            url = getIntent().getStringExtra(KEY_PATH);
            fileImage = getIntent().getStringExtra(KEY_FILE_IMAGE);
            fileTitle = getIntent().getStringExtra(KEY_FILE_TITLE);
        }
        if (savedInstanceState != null) {
            // A restored FilePath takes precedence; the intent values are used only on first
            // creation.
            mFilePath = savedInstanceState.getParcelable(KEY_FILE_PATH);
        }
        if (mFilePath == null) {
            mFilePath = new FilePath();
            mFilePath.fileTitle = fileTitle;
            mFilePath.previewImageUrl = fileImage;
            mFilePath.remotePath = url;

            // The File is used only to take the last path segment: ".../docs/report.pdf" gives
            // "report.pdf" and suffix "pdf". With no dot, lastIndexOf returns -1 and the whole
            // name becomes the suffix.
            File remoteFile = new File(url);
            String fn = remoteFile.getName();
            int start = fn.lastIndexOf('.');
            mFilePath.suffixName = fn.substring(start + 1);

            // Hashing the URL gives each link a fixed local name, so opening the same link again
            // finds the file already downloaded; for example, "<hex digest>.pdf".
            String name = Hex.encodeToString(Md5.safeEncode(url)) + "." + mFilePath.suffixName;
            mFilePath.localPath = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    name).getAbsolutePath();
        }

        // initActionBar needs this layout, and initHomeButton and setTitle need the action bar
        // that initActionBar sets.
        setContentView(R.layout.app_aty_filereader);
        initActionBar();
        initHomeButton(this);
        getSupportActionBar().setTitle(mFilePath.fileTitle);

        mViewAnimator = V.find(this, R.id.app_filereader_group);
        mFileImage = V.find(this, R.id.app_filereader_file_image);
        mOpenBtn = V.find(this, R.id.app_filereader_open_btn);
        // The reader view is appended to the animator. showContent and showPreview select children
        // 1 and 0, so the reader is taken to sit right after the preview.
        mTbsReaderView = new TbsReaderView(this, this);
        mViewAnimator.addView(mTbsReaderView,
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        // If the file is present, open it; otherwise start a download only if none is under way.
        mOpenBtn.setOnClickListener(v -> {
            if (localFile().exists()) {
                showContent();
            } else {
                if (mRequestId <= 0) {
                    download();
                }
            }
        });

        // The thumbnail is loaded regardless of which child ends up shown.
        showFileImage();

        // An existing copy opens straight away; otherwise the preview waits for the open button.
        if (localFile().exists()) {
            showContent();
        } else {
            showPreview();
        }

    }

    void
    showPreview() {
        mViewAnimator.setDisplayedChild(0);
    }

    void
    showContent() {
        // Switches first so the reader view is visible when the file is opened into it.
        mViewAnimator.setDisplayedChild(1);
        showFile();
    }

    final void
    showFileImage() {
        // Without a preview URL, the image view keeps whatever the layout gives it.
        if (!CheckKit.Text.isEmpty(mFilePath.previewImageUrl)) {
            GlideApp.with(this).asBitmap()
                    .load(mFilePath.previewImageUrl)
                    .apply(new RequestOptions().centerCrop())
                    .into(mFileImage);
        }
    }

    final void
    showOpenBtnContent(String text) {
        mOpenBtn.setText(text);
    }

    final void
    download() {
        mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // A download started again replaces the observer of the one before.
        if (mDownloadObserver != null) getContentResolver().unregisterContentObserver(mDownloadObserver);
        mDownloadObserver = new DownloadObserver(new Handler(Looper.getMainLooper()));
        // Watches the downloads provider, including descendant URIs. Each callback re-queries only
        // the row with mRequestId, so changes to other rows just repeat the same query.
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, mDownloadObserver);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mFilePath.remotePath));
        // Same folder and name as localPath, so localFile().exists() becomes true once the
        // download finishes.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, localFile().getName());
        request.allowScanningByMediaScanner();
        // No system notification is shown; progress appears only on the open button.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        // The returned id is nonzero, which tells the open button a download is under way.
        mRequestId = mDownloadManager.enqueue(request);
    }

    final void
    showFile() {
        Bundle bundle = new Bundle();
        // The reader's bundle takes the file to show and a folder on external storage for its
        // temporary files.
        bundle.putString("filePath", mFilePath.localPath);
        bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
        // preOpen reports whether the reader handles this suffix; if it returns false, nothing is
        // opened and the reader view stays empty.
        if (mTbsReaderView.preOpen(mFilePath.suffixName, false)) {
            mTbsReaderView.openFile(bundle);
        }
    }

    File
    localFile() {
        // A new File each call, so exists() checks the disk at that moment.
        return new File(mFilePath.localPath);
    }

    final void
    queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(mRequestId);
        Cursor cursor = null;
        try {
            cursor = mDownloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                // Example: 512000 of 1024000 bytes fills the hint with those two numbers. Total
                // can be -1 while the size is not yet known.
                int completeSoFar = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int total = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                showOpenBtnContent(getString(R.string.app_filereader_download_hint, completeSoFar, total));
                // Success switches to the reader only while the preview (with the open button) is
                // still shown. Later change callbacks can reach this again.
                if (DownloadManager.STATUS_SUCCESSFUL == status && mViewAnimator.getDisplayedChild() == 0) {
                    showOpenBtnContent(getString(R.string.app_filereader_open_btn));
                    showContent();
                }
                // A failed download can be started again with the open button.
                if (DownloadManager.STATUS_FAILED == status) mRequestId = 0;
            } else {
                // So can a cancelled one, whose row is gone.
                mRequestId = 0;
            }
        } finally {
            // The cursor is closed on every path, including when a column lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void
    onDestroy() {
        super.onDestroy();
        mTbsReaderView.onStop();
        // The observer exists only if a download was started in this activity.
        if (mDownloadObserver != null) {
            getContentResolver().unregisterContentObserver(mDownloadObserver);
        }
    }

    /**
     * Reader callbacks are received but not acted on.
     */
    @Override
    public void
    onCallBackAction(Integer actionType, Object args, Object result) {

    }

    /**
     * 更新下载进度
     */
    private class DownloadObserver extends ContentObserver {
        /**
         * The handler on the main looper makes onChange run on the main thread, where
         * queryDownloadStatus updates views.
         */
        public DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void
        onChange(boolean selfChange, Uri uri) {
            // Which URI changed is ignored; each change triggers a fresh query by id.
            queryDownloadStatus();
        }
    }
}
