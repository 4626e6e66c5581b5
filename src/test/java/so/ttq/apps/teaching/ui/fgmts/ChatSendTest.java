/*
 * Robolectric tests of sending from the chat page, with native graphics so that real bitmaps can
 * be encoded. They cover text, emoji, album images (including two kinds of picked URI the app
 * rejects), and the long-press withdraw and copy actions. Each test opens chat 101, which starts
 * with 15 messages, and drives the page by clicks. It then waits on the adapter's item count,
 * because sends finish asynchronously. Fake content providers and Robolectric's media store stand
 * in for the album's sources, and the album result is delivered with receiveResult.
 */
package so.ttq.apps.teaching.ui.fgmts;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import so.ttq.apps.teaching.R;
import so.ttq.apps.teaching.TestHost;
import so.ttq.apps.teaching.domain.local.ChatMessage;
import so.ttq.apps.teaching.ui.adapters.ChatingAdapter;
import so.ttq.apps.teaching.ui.atys.ContactActionsAty;
import so.ttq.apps.teaching.ui.dlgs.ChatingOptionsDlg;
import so.ttq.apps.teaching.ui.holders.chating.ChatSystemViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatFromTextViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatToImageViewHolder;
import so.ttq.apps.teaching.ui.holders.chating.ChatToTextViewHolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sending from the chat page: text, emoji, an image from the album; a long press to withdraw or
 * copy.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatSendTest {

    @Before
    public void setUp() {
        // Each test starts from the server's seeded history and a fresh view-model factory, which
        // is why the item counts below start at 15.
        TestHost.server().reset();
        TestHost.freshViewModelFactory();
    }

    /**
     * Looks the list up again on each call, so it keeps working after the page rebinds.
     */
    private static ChatingAdapter adapter(ContactActionsAty chat) {
        return (ChatingAdapter) ((RecyclerView) chat.findViewById(R.id.app_chatting_list)).getAdapter();
    }

    /**
     * The newest message is at count minus one; on an empty list this would ask for index -1.
     */
    private static ChatMessage last(ContactActionsAty chat) {
        return adapter(chat).castGetItem(adapter(chat).getItemCount() - 1);
    }

    @Test
    public void sendsTextAndEmojiAndLoadsWhatCameMeanwhile() throws Exception {
        ContactActionsAty chat = TestHost.openChat101();
        assertEquals(15, adapter(chat).getItemCount());
        EditText edit = chat.findViewById(R.id.app_edit_edit);
        // The send button stays disabled while the edit box is empty.
        assertTrue(!chat.findViewById(R.id.app_edit_send_btn).isEnabled());

        // The patient's message is queued on the server before the send. The count then goes from
        // 15 to 17, with the patient's message at index 15 and the doctor's at 16, which shows
        // that sending also loads what arrived in the meantime.
        TestHost.server().patientSays(101, "我刚量了 7.2");
        edit.setText("晚餐后两小时再测一次");
        chat.findViewById(R.id.app_edit_send_btn).performClick();
        TestHost.waitUntil("sent", () -> adapter(chat).getItemCount() == 17);
        assertEquals("我刚量了 7.2", adapter(chat).<ChatMessage>castGetItem(15).getContent().getText().getContent());
        assertEquals("晚餐后两小时再测一次", last(chat).getContent().getText().getContent());
        // The edit box is cleared only after the send succeeds.
        assertEquals("", edit.getText().toString());
        // Settling lets the list bind view holders for the new rows before their types are
        // checked.
        TestHost.settle();
        RecyclerView list = chat.findViewById(R.id.app_chatting_list);
        // The incoming text is bound with the From holder and the doctor's own text with the To
        // holder.
        assertTrue(list.findViewHolderForAdapterPosition(15) instanceof ChatFromTextViewHolder);
        assertTrue(list.findViewHolderForAdapterPosition(16) instanceof ChatToTextViewHolder);

        // The emoji panel: a face picked goes into the text as its characters.
        chat.findViewById(R.id.app_edit_toolbox_tab_emoji_click).performClick();
        TestHost.settle();
        RecyclerView faces = chat.findViewById(R.id.app_emoji_list_list);
        // Tapping faces 1 and 5 appends their bracketed codes to the text, as the next assertion
        // shows.
        faces.findViewHolderForAdapterPosition(1).itemView.performClick();
        faces.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals("[大笑][赞]", edit.getText().toString());
        chat.findViewById(R.id.app_edit_send_btn).performClick();
        // The emoji text is sent like any other text, taking the count from 17 to 18.
        TestHost.waitUntil("emoji sent", () -> adapter(chat).getItemCount() == 18);
        assertEquals("[大笑][赞]", last(chat).getContent().getText().getContent());
    }

    @Test
    public void sendsAnAlbumImageUploadingOnlyWhatTheServerLacks() throws Exception {
        ContactActionsAty chat = TestHost.openChat101();
        // A photo in the device's media store, which the album hands back by its content URI.
        ContentValues values = new ContentValues();
        // The row is inserted into Robolectric's media store, which returns the URI and fills in a
        // DATA column with a file path.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_0001.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri picked = chat.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File photo;
        try (Cursor c = chat.getContentResolver().query(picked, null, null, null, null)) {
            c.moveToFirst();
            // The DATA column is the file path the app reads for a picked image, so the test
            // writes the real PNG there.
            photo = new File(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)));
        }
        // The parent directory may not exist in the test file system, so it is created before the
        // file is written.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64 by 48 solid-colour PNG gives fixed bytes, which are compared with what the
            // server serves back.
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF8BC34A);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The same URI is picked twice, so the count goes 15 + 1 = 16 and then 15 + 2 = 17.
        for (int n = 1; n <= 2; n++) {
            chat.findViewById(R.id.app_edit_toolbox_tab_album_click).performClick();
            Intent album = shadowOf(chat).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
            assertEquals("image/*", album.getType());
            // receiveResult delivers the picked URI to the page as the album's OK result for the
            // intent it started.
            shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
            int count = 15 + n;
            TestHost.waitUntil("image sent", () -> adapter(chat).getItemCount() == count);
            // Both sends make content type 2 messages, which the list later binds with the image
            // holder.
            assertEquals(2, last(chat).getContentType());
        }
        // The first send uploaded the file; the second was known by its hash at once.
        assertEquals(2, TestHost.server().calls("uploadFile:1"));
        assertEquals(1, TestHost.server().calls("uploadFile:2"));
        // The message holds the URL the server serves the photo at.
        String url = last(chat).getContent().getImage().getPath();
        try (InputStream in = new URL(url).openStream()) {
            // The bytes downloaded from that URL must match the local file exactly.
            assertArrayEquals(Files.readAllBytes(photo.toPath()), okio.Okio.buffer(okio.Okio.source(in)).readByteArray());
        }
        TestHost.settle();
        assertTrue(((RecyclerView) chat.findViewById(R.id.app_chatting_list))
                .findViewHolderForAdapterPosition(16) instanceof ChatToImageViewHolder);
    }

    /** A picture app's provider: its rows carry no file path. */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The rows have only _id and _display_name, with no _data column, so the app finds no
            // file path; every query returns the same single row whatever the URI.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_display_name"});
            cursor.addRow(new Object[]{1, "IMG_0002.png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports image/png, so the pick looks like an image when the app checks the
            // type.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update do nothing; the tests only query this provider.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The album hands back this picked URI. */
    private static void pick(ContactActionsAty chat, Uri picked) {
        // Opening the album starts an activity, which the next line takes out of the
        // started-activity queue and answers.
        chat.findViewById(R.id.app_edit_toolbox_tab_album_click).performClick();
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        // Settling lets the page handle the result, showing a toast or starting a send.
        TestHost.settle();
    }

    @Test
    public void tellsAPickedImageWithoutAFilePathCannotBeSent() {
        ContactActionsAty chat = TestHost.openChat101();
        // Registers the provider under the authority that the URI below uses.
        Robolectric.buildContentProvider(Pictures.class).create("so.ttq.test.pictures");
        pick(chat, Uri.parse("content://so.ttq.test.pictures/images/1"));
        assertEquals("这是云端图片，不可发送", ShadowToast.getTextOfLatestToast());
        // The count stays at 15, so nothing was sent or added to the list.
        assertEquals(15, adapter(chat).getItemCount());
    }

    @Test
    public void tellsADownloadWithANonNumericIdCannotBeSent() {
        ContactActionsAty chat = TestHost.openChat101();
        // Newer Android's downloads provider, whose document ids are not numbers.
        ProviderInfo downloads = new ProviderInfo();
        // This is the downloads documents authority. Registering a provider for it with the
        // documents provider intent filter lets DocumentsContract recognise the URI built below as
        // a document URI.
        downloads.authority = "com.android.providers.downloads.documents";
        downloads.packageName = chat.getPackageName();
        downloads.name = "DownloadStorageProvider";
        shadowOf(chat.getPackageManager()).addOrUpdateProvider(downloads);
        shadowOf(chat.getPackageManager()).addIntentFilterForProvider(new ComponentName(downloads.packageName,
                downloads.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // This document id is not a plain number, so the app can't read it as a numeric download
        // id.
        pick(chat, DocumentsContract.buildDocumentUri(downloads.authority, "msf:1000000018"));
        assertEquals("这是云端图片，不可发送", ShadowToast.getTextOfLatestToast());
        assertEquals(15, adapter(chat).getItemCount());
    }

    @Test
    public void withdrawsAFreshOwnMessageAndCopiesAText() throws Exception {
        ContactActionsAty chat = TestHost.openChat101();
        ((EditText) chat.findViewById(R.id.app_edit_edit)).setText("请忽略上一条");
        chat.findViewById(R.id.app_edit_send_btn).performClick();
        // The new message takes the count to 16, at index 15.
        TestHost.waitUntil("sent", () -> adapter(chat).getItemCount() == 16);
        TestHost.settle();
        RecyclerView list = chat.findViewById(R.id.app_chatting_list);

        // A long press on the fresh message offers both; withdrawn, it shows as withdrawn.
        ChatingOptionsDlg options = TestHost.longPressMessage(chat, list, 15);
        // The doctor's own fresh text offers withdraw and copy, in that order.
        assertEquals(Arrays.asList("撤回", "复制"), TestHost.shownOptions(options));
        TestHost.tap(TestHost.findText(options.getView(), "撤回"));
        // The app marks the withdrawn message with content type 8, which the list binds with the
        // system holder.
        TestHost.waitUntil("withdrawn", () -> last(chat).getContentType() == 8);
        assertEquals("您撤回了一条消息", last(chat).getContent().getText().getContent());
        TestHost.settle();
        assertTrue(list.findViewHolderForAdapterPosition(15) instanceof ChatSystemViewHolder);

        // The patient's text of before: copy alone, and the text is on the clipboard.
        list.scrollToPosition(14);
        // Settling binds row 14 after the scroll, so it can be long-pressed.
        TestHost.settle();
        options = TestHost.longPressMessage(chat, list, 14);
        // The patient's message offers only copy, because withdraw applies only to the doctor's
        // own fresh messages.
        assertEquals(Arrays.asList("复制"), TestHost.shownOptions(options));
        TestHost.tap(TestHost.findText(options.getView(), "复制"));
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the text of the message at position 14, and a toast confirms the
        // copy.
        assertEquals("这是今天的早餐，这样搭配可以吗？", clipboard.getText().toString());
        assertEquals("内容已复制", ShadowToast.getTextOfLatestToast());
    }
}
