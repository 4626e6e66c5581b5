/*
 * Loads the emoji table once per process from the 'config' asset. It serves the table as a flat
 * list, as pages of twenty, and as a character-to-bitmap map. Each config line is split at commas:
 * the first field becomes the face name and the second the character. getInstance builds the
 * single instance with double-checked locking, and the instance keeps only the application context
 * derived from the caller's context.
 */
package so.ttq.apps.teaching;

import android.content.Context;
import android.graphics.Bitmap;

import cn.talnelor.android.kits.ContextKits;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TempEmojiManager {
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile TempEmojiManager mManage;
    private static int pageSize = 20;
    private List<TempEmoji> emojis = new ArrayList<>();
    private Context applicationContext;

    private TempEmojiManager(Context context) {
        applicationContext = ContextKits.getRealApplicationContext(context);
        // A missing asset makes this null, and the loop below then throws a NullPointerException.
        // A line without a comma throws ArrayIndexOutOfBoundsException at info[1].
        List<String> emojiFiles = getEmojiFile(context,"config");

        for (String emojiFile : emojiFiles) {
            TempEmoji item = new TempEmoji();
            // Fields after the second are ignored; for example 'smile,[smile],x' gives face name
            // 'smile' and character '[smile]'.
            String[] info = emojiFile.split(",");
            item.setCharacter(info[1]);
            item.setFaceName(info[0]);
            emojis.add(item);
        }
    }

    public static TempEmojiManager getInstance(Context context) {
        // Once the instance exists, the context passed in later calls is ignored.
        if (mManage == null) {
            synchronized (TempEmojiManager.class) {
                if (mManage == null) {
                    mManage = new TempEmojiManager(context);
                }
            }
        }
        return mManage;
    }

    public List<List<TempEmoji>> getPageData() {
        List<List<TempEmoji>> pageSet = new ArrayList<>();
        // For example, 45 emojis give ceil(45 / 20.0) = 3 pages of 20, 20 and 5; zero emojis give
        // no pages.
        int pageNum = (int) Math.ceil(emojis.size() / (double) pageSize);

        for (int i = 0; i < pageNum; i++) {
            pageSet.add(getData(i));
        }
        return pageSet;
    }

    public HashMap<String, Bitmap> getPageDatamap() {
        HashMap<String, Bitmap> map = new HashMap<>();
        for (int i = 0; i < emojis.size(); i++) {
            // When two emojis share a character, the later entry's bitmap wins.
            map.put(emojis.get(i).getCharacter(), emojis.get(i).getBitmap(applicationContext));
        }
        return map;
    }

    private List<TempEmoji> getData(int i) {
        // Page i covers indexes from i*20 up to, but not including, the smaller of (i+1)*20 and
        // the size; the copy detaches the page from the live list.
        int startIndex = i * pageSize;
        int endIndex = startIndex + pageSize;
        if (endIndex > emojis.size()) {
            endIndex = emojis.size();
        }
        List<TempEmoji> list = new ArrayList<>();
        list.addAll(emojis.subList(startIndex, endIndex));
        return list;
    }

    public List<TempEmoji> getEmojis() {
        // Returns the live list, so a caller's changes alter later pages and maps.
        return emojis;
    }

    public static List<String> getEmojiFile(Context context, String path) {
        // try-with-resources closes the asset stream when reading ends or fails.
        try (InputStream in = context.getResources().getAssets().open(path)) {
            List<String> list = new ArrayList<>();

            // Lines are decoded as UTF-8; readLine drops the line endings and keeps empty lines.
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    in, "UTF-8"));
            String line;
            while (true) {
                line = bf.readLine();
                if (line == null)
                    break;
                list.add(line);
            }

            return list;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any read error, a missing asset included, ends in this null.
        return null;
    }
}
