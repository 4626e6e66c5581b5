/*
 * A chat input fragment: a text field with a send button, and a row of toolbox tabs that swap
 * child panel fragments into a floating panel sharing space with the soft keyboard. Typed text,
 * recorded audio and images picked from the gallery go out through the host's OnSendCallback, and
 * emojis chosen in the emoji panel are appended to the text field. onViewCreated finds the views,
 * onActivityCreated wires every listener and activates the keyboard helper, and
 * onDestroyView/onDestroy undo the keyboard hooks. mCurrentToolboxTab is the shared state: onClick
 * reads it, internalShowTabPanel uses it to hide the old child fragment, and internalShowTab
 * replaces it.
 */
package so.ttq.apps.teaching.ui.fgmts.edit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelFrameLayout;
import cn.talnelor.android.kits.KeyboardKits;
import cn.talnelor.android.kits.L;
import cn.talnelor.android.kits.V;
import cn.talnelor.android.kits.keyboard.KeyboardStateHelper;
import cn.talnelor.java.kits.CheckKit;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.ui.fgmts.AppFgmt;

/**
 * Support:
 * <li>发送文字(&#10133;)</li>
 */
public class EditTextFgmt
        extends AppFgmt
        implements View.OnClickListener {

    static final String TAG = "EditTextFgmt";
    private EditText edit;
    private Button sendBtn;

    /**
     * Child panels are created with Fragment.instantiate and take no constructor arguments, so
     * their callbacks are wired here as each one attaches; append puts the emoji at the end of the
     * text, not at the cursor.
     */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (childFragment instanceof PanelEmojiFgmt) {
            ((PanelEmojiFgmt) childFragment)
                    .setOnEmojiCallback(new PanelEmojiFgmt.OnEmojiCallback() {
                        @Override
                        public void onEmojiCallback(String emoji) {
                            edit.append(emoji);
                        }
                    });
        } else if (childFragment instanceof PanelVoiceFgmt) {
            ((PanelVoiceFgmt) childFragment)
                    .setCallback(new PanelVoiceFgmt.Callback() {
                        @Override
                        public void onAudioCallback(File file, int playLength) {
                            sendAudio(file, playLength);
                        }
                    });
        }
    }

    /**
     * The recorded file and its length are passed straight to the host; without a callback the
     * recording is dropped.
     */
    private void sendAudio(File file, int playLength) {
        if (mOnSendCallback != null) {
            mOnSendCallback.onSendFile(file, playLength);
        }
    }

    //语音 emoji 额外 相册 相机
    private View toolboxVoiceTab, toolboxEmojiTab, toolboxAlbumTab, toolboxExtraTab, toolboxCameraTab;
    // 动态更换的帧布局
    private FrameLayout toolboxPanelFrame;
    // 悬空的帧布局
    private KPSwitchPanelFrameLayout toolboxPanel;

    /**
     * Backs isShowKeyboard; created in onViewCreated, activated in onActivityCreated and
     * unactivated in onDestroy.
     */
    private KeyboardStateHelper keyboardStateHelper;
    /**
     * Kept so that onDestroyView can detach the same listener instance that KeyboardUtil.attach
     * returned.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fgmt_edit, null);
    }

    @Override
    public void onViewCreated(@NonNull View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        edit = V.find(contentView, R.id.app_edit_edit);
        sendBtn = V.find(contentView, R.id.app_edit_send_btn);

        toolboxVoiceTab = V.find(contentView, R.id.app_edit_toolbox_tab_voice_click);
        toolboxEmojiTab = V.find(contentView, R.id.app_edit_toolbox_tab_emoji_click);
        toolboxAlbumTab = V.find(contentView, R.id.app_edit_toolbox_tab_album_click);
        toolboxExtraTab = V.find(contentView, R.id.app_edit_toolbox_tab_extra_click);
        toolboxCameraTab = V.find(contentView, R.id.app_edit_toolbox_tab_camera_click);
        toolboxPanelFrame = V.find(contentView, R.id.app_edit_toolbox_panel_frame);
        toolboxPanel = V.find(contentView, R.id.app_edit_toolbox_panel);

        // Created as soon as the views exist so isShowKeyboard works; activation waits until the
        // listeners are in place.
        keyboardStateHelper = new KeyboardStateHelper(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //不在需要那些面板图标
        V.gone(toolboxCameraTab);
        V.gone(toolboxExtraTab);

        String text = edit.getText().toString().trim();

        // Same rule as the text watcher below: whitespace-only text such as "  " trims to "" and
        // disables sending.
        sendBtn.setEnabled(!CheckKit.Text.isEmpty(text));

        // The keyboard, the panel and the selected tab are all closed before sending; the field is
        // not cleared here, which is what clearContent is for.
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                hidePanelFrame();
                showTab(null);

                // The text is sent untrimmed, even though the enabled state was decided on the
                // trimmed value.
                String text = edit.getText().toString();
                if (mOnSendCallback != null) {
                    mOnSendCallback.onSend(text);
                }
            }
        });
        // 松开发送按钮时隐藏面板
        sendBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    toolboxPanel.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });

        // KeyboardUtil ties the floating panel to the keyboard height; when the keyboard appears,
        // the active sub-panel is hidden and its tab deselected so the two are not both active.
        keyboardListener = KeyboardUtil.attach(getActivity(), toolboxPanel, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                if (isShowing) {
                    // 关闭有效 子面板
                    showTab(null);
                }
                Log.d(TAG, String.format("Keyboard is %s", isShowing ? "showing" : "hiding"));
            }
        });

        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();

                // Re-evaluated after every edit, including the one caused by clearContent, which
                // disables the button again.
                sendBtn.setEnabled(!CheckKit.Text.isEmpty(text));
            }

        });

        // The fragment itself handles all tab clicks and routes them by view id in onClick.
        toolboxAlbumTab.setOnClickListener(this);
        toolboxEmojiTab.setOnClickListener(this);
        toolboxExtraTab.setOnClickListener(this);
        toolboxVoiceTab.setOnClickListener(this);
        toolboxCameraTab.setOnClickListener(this);

        keyboardStateHelper.activate();
    }

    /**
     * The selected tab view, or null when no sub-panel is showing; the album tab never becomes
     * current because its click opens the gallery.
     */
    private View mCurrentToolboxTab;

    /**
     * A click on the tab that is already selected returns early, so tabs do not toggle closed.
     * Album opens the picker and camera opens the camera. Any other tab opens the panel and hides
     * the keyboard only if the panel is not yet visible, then swaps sub-panels. For example, with
     * emoji selected and the panel open, a voice click only runs showTab(voice), which hides the
     * emoji fragment and shows the voice one.
     */
    @Override
    public void onClick(View v) {
        if (v != null && mCurrentToolboxTab != null) {
            if (v == mCurrentToolboxTab) {   //不变
                return;
            }
        }

        switch (v.getId()) {
            case R.id.app_edit_toolbox_tab_album_click: {
                openGallery();
                break;
            }
            case R.id.app_edit_toolbox_tab_camera_click: {
                openSystemCamera();
                break;
            }
            default: {
                //打开 工具面板
                if (!isShowPanelFrame()) {
                    showPanelFrame();
                    hideKeyboard();
                }

                //更换子面板
                showTab(v);
            }
        }
    }

    /**
     * 显示子面板 空 = null
     *
     * @param tabView tab
     */
    public void showTab(View tabView) {
        // 触发当前面板
        internalShowTabPanel(tabView);

        // 触发 当前 tab
        internalShowTab(tabView);
    }

    /**
     * A touch outside this fragment's view closes the keyboard if it is open, otherwise closes the
     * panel and deselects the tab, and returns true to consume the touch. Because the keyboard is
     * checked first, one touch closes only one of them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 点击屏幕区域
        if (isShowKeyboard() && !V.isTouch(getView(), ev)) {
            hideKeyboard();
            return true;
        }
        // 点击屏幕区域
        if (isShowPanelFrame() && !V.isTouch(getView(), ev)) {
            //不显示
            hidePanelFrame();

            // 关闭面板
            showTab(null);
            return true;
        }
        return false;
    }

    /**
     * Back follows the same priority as outside touches (keyboard first, then panel); it returns
     * false when neither is open, so the host handles back as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (isShowKeyboard()) {
                hideKeyboard();
                return true;
            } else if (isShowPanelFrame()) {
                //不显示
                hidePanelFrame();

                //关闭面板
                showTab(null);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must pass the listener stored in onActivityCreated, or the layout listener stays
        // registered on the activity.
        KeyboardUtil.detach(getActivity(), keyboardListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //解除挂载
        if (keyboardStateHelper != null) {
            keyboardStateHelper.unActivate();
        }

    }

    /**
     * The single send listener; while it is null, text, audio and images are silently dropped.
     */
    private OnSendCallback mOnSendCallback;

    public void setOnSendCallback(OnSendCallback onSendCallback) {
        mOnSendCallback = onSendCallback;
    }

    /**
     * Notified only by showPanelFrame and hidePanelFrame, not by the send button's touch-up, which
     * changes visibility directly.
     */
    private OnPanelStateCallback mOnPanelStateCallback;

    public void setOnPanelStateCallback(OnPanelStateCallback onPanelStateCallback) {
        this.mOnPanelStateCallback = onPanelStateCallback;
    }

    /**
     * Clearing fires afterTextChanged, which disables the send button.
     */
    public void clearContent() {
        edit.getText().clear();
    }


    public interface OnSendCallback {
        /**
         * 发送文本的回调
         *
         * @param text 文本
         */
        void onSend(String text);

        /**
         * 发送语音文件
         *
         * @param file       语音文件
         * @param playLength 时长
         */
        void onSendFile(File file, int playLength);

        /**
         * 发送图片
         *
         * @param file 图片文件
         */
        void onSendImage(File file);
    }

    /**
     * Receives true from showPanelFrame and false from hidePanelFrame, on every call even if the
     * state did not change.
     */
    public interface OnPanelStateCallback {
        void onShowPanel(boolean isShow);
    }

    public final boolean isShowKeyboard() {
        // Reports false until onViewCreated has created the helper.
        return keyboardStateHelper != null && keyboardStateHelper.isKeyboardOpen();
    }

    /**
     * 强制显示键盘
     */
    public final void showKeyboard() {
        KeyboardKits.showSoftInput(getContext(), edit);
    }

    /**
     * 强制隐藏键盘
     */
    public final void hideKeyboard() {
        KeyboardKits.hideSoftInput(getContext(), edit);
    }

    //是否显示工具面板
    public final boolean isShowPanelFrame() {
        // Only VISIBLE counts as shown; both INVISIBLE (set on send-button release) and GONE count
        // as hidden.
        return toolboxPanel.getVisibility() == View.VISIBLE;
    }

    //显示工具面板
    public final void showPanelFrame() {
        toolboxPanel.setVisibility(View.VISIBLE);
        if (mOnPanelStateCallback != null) {
            mOnPanelStateCallback.onShowPanel(true);
        }
    }

    //隐藏工具面板
    public final void hidePanelFrame() {
        toolboxPanel.setVisibility(View.GONE);
        if (mOnPanelStateCallback != null) {
            mOnPanelStateCallback.onShowPanel(false);
        }
    }

    //仅仅显示子面板
    private void internalShowTabPanel(View tabView) {
        // Runs as one transaction. It hides the previous tab's fragment, found by its class's
        // canonical name used as tag, then finds or creates the new tab's fragment in
        // toolboxPanelFrame under the same kind of tag. Fragments are hidden, never removed, so a
        // panel keeps its state between switches. showTab calls this before internalShowTab
        // because the old tab must still be in mCurrentToolboxTab here; with null, it only hides.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        //将上一个选中的隐藏
        if (mCurrentToolboxTab != null) {
            // switchChildFgmtClass throws for ids it does not map, so only the four mapped tab ids
            // may ever be stored as the current tab.
            Class canonicalHideFgmtClass = switchChildFgmtClass(mCurrentToolboxTab.getId());
            Fragment itemHideFragment = fm.findFragmentByTag(canonicalHideFgmtClass.getCanonicalName());
            if (itemHideFragment != null) {
                // The user-visible hint mirrors the hide/show so that child panels can tell
                // whether they are on screen.
                itemHideFragment.setUserVisibleHint(false);
                ft.hide(itemHideFragment);
            }
        }

        Fragment showFragment = null;
        //将当前选中的显示
        if (tabView != null) {
            //如果则新增显示
            Class canonicalShowFgmtClass = switchChildFgmtClass(tabView.getId());
            showFragment = getChildFragmentManager().findFragmentByTag(canonicalShowFgmtClass.getCanonicalName());
            if (showFragment == null) {
                showFragment = Fragment.instantiate(getContext(), canonicalShowFgmtClass.getCanonicalName());
                ft.add(toolboxPanelFrame.getId(), showFragment, canonicalShowFgmtClass.getCanonicalName());
            }
        }

        if (showFragment != null) {
            showFragment.setUserVisibleHint(true);
            ft.show(showFragment);
        }

        // Committing now means the new child has attached, and onAttachFragment has wired its
        // callback, before this method returns; allowing state loss avoids an exception after the
        // state is saved.
        ft.commitNowAllowingStateLoss();
    }

    /**
     * Maps a tab id to its panel class; the camera id is not mapped, but camera clicks go to
     * openSystemCamera and never reach here.
     */
    private Class switchChildFgmtClass(int id) {
        switch (id) {
            case R.id.app_edit_toolbox_tab_album_click: {
                return PanelAlbumFgmt.class;
            }
            case R.id.app_edit_toolbox_tab_emoji_click: {
                return PanelEmojiFgmt.class;
            }
            case R.id.app_edit_toolbox_tab_extra_click: {
                return PanelExtraFgmt.class;
            }
            case R.id.app_edit_toolbox_tab_voice_click: {
                return PanelVoiceFgmt.class;
            }

            default:
                throw new IllegalArgumentException("id not find");
        }
    }

    private void internalShowTab(View tabView) {
        if (mCurrentToolboxTab != null) {
            // The selected flag drives the tab's drawable state; clearing the old one first leaves
            // at most one tab selected.
            mCurrentToolboxTab.setSelected(false);
        }

        if (tabView != null) {
            tabView.setSelected(true);
        }

        mCurrentToolboxTab = tabView;
    }

    /**
     * Request codes that onActivityResult uses to tell a camera capture (1) from a gallery pick
     * (2).
     */
    static final int REQUEST_TAKE_CAMERA = 1;
    static final int REQUEST_TAKE_PHOTO = 2;
    /**
     * 相机拍照的输出路径
     */
    String mCurrentPhotoPath;

    //拍照与相册的返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the camera, a result that is not OK deletes the empty temp file created before
        // launch, and the stored path is cleared in every case. For the gallery, an OK result is
        // resolved to a file path by API level.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_TAKE_CAMERA: {
                if (Activity.RESULT_OK != resultCode) {
                    if (new File(mCurrentPhotoPath).delete()) {
                        L.d(TAG, "delete current path" + mCurrentPhotoPath);
                    }
                }
                mCurrentPhotoPath = null;
                break;
            }
            case REQUEST_TAKE_PHOTO: {
                if (Activity.RESULT_OK == resultCode) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        //处理 kitkat 及以后
                        handleImageOfKitKat(data);
                    } else {
                        //处理kitkat 前
                        handleImageBeforeKitKat(data);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private void handleImageBeforeKitKat(Intent data) {
        Uri uri = data.getData();
        // A content URI is queried for its DATA column; any other scheme has its path used
        // directly as the file path.
        String imagePath = "content".equalsIgnoreCase(uri.getScheme()) ? getImagePath(uri, null) : uri.getPath();

        sendImage(imagePath);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleImageOfKitKat(Intent data) {
        String imagePath = null;

        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(getContext(), uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // This assumes the "type:id" form; the part after the colon is the row id.
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;

                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())
                    && TextUtils.isDigitsOnly(docId)) {
                // Only numeric download document ids name a public download; others (e.g.
                // "msf:12" on newer Android) leave imagePath null.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads")
                        , Long.valueOf(docId));

                imagePath = getImagePath(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //普通图片 正常处理
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            //直接获取图片路径 文件时
            imagePath = uri.getPath();
        }

        sendImage(imagePath);
    }

    /**
     * 发送图片文件
     *
     * @param imagePath 图片路径
     */
    private void sendImage(String imagePath) {
        // A null path means no local file was found, so a short toast is shown instead of sending.
        if (imagePath == null) {
            Toast.makeText(getActivity(), "这是云端图片，不可发送", Toast.LENGTH_SHORT).show();
        } else {

            if (mOnSendCallback != null) {
                mOnSendCallback.onSendImage(new File(imagePath));
            }
        }
    }

    /**
     * @param uri       查询的 uri
     * @param selection 查询条件
     * @return 图片路径
     */
    private String getImagePath(Uri uri, String selection) {
        // The query uses a null projection, so all columns come back, and the caller builds the
        // selection string itself; a null cursor returns null.
        String path = null;

        // The DATA column gives the file path. With several rows the last one wins; with no rows
        // or no DATA column the result is null.
        Cursor cursor = getActivity().getContentResolver().query(uri, null, selection, null, null, null);
        if (cursor == null) {
            return null;
        }

        int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        while (dataColumn >= 0 && cursor.moveToNext()) {
            path = cursor.getString(dataColumn);
        }

        cursor.close();

        return path;
    }

    /**
     * The picker's result comes back to onActivityResult under REQUEST_TAKE_PHOTO.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * Launches only if some activity handles image capture. It creates an empty file first, named
     * like JPEG_<yyyyMMdd_HHmmss>_<random digits>.jpg under filesDir/image1, and records its path
     * for onActivityResult. If the file cannot be created, the IOException is printed and the
     * camera does not open.
     */
    private void openSystemCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
                File dir = new File(getActivity().getFilesDir(), "image1");
                // The result of mkdirs is ignored; if the directory already exists, createTempFile
                // still works.
                dir.mkdirs();
                photoFile = File.createTempFile(imageFileName, ".jpg", dir);

                mCurrentPhotoPath = photoFile.getAbsolutePath();

            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app writes through a content URI from FileProvider; the authority
                // string must match the provider declared for this app.
                Uri photoURI = FileProvider.getUriForFile(getContext(),
                        "so.ttq.apps.teaching.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_CAMERA);
            }
        }
    }

    /**
     * Asks the media scanner to index the photo at mCurrentPhotoPath, so that path must be set
     * before this is called.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        getContext().sendBroadcast(mediaScanIntent);
    }


}
