/*
 * Holds one emoji's sent text and the asset file name of its picture, and decodes that picture
 * from assets/emoji/ on first request, then caches the Bitmap in the object.
 */
package so.ttq.apps.teaching;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 一个表情：发送的字符（如 [微笑]）与 assets/emoji/ 下同名的图片
 */
public class TempEmoji {
    private String character;
    private String faceName;
    private Bitmap bitmap;

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    /**
     * 第一次使用时从 assets 读出，之后复用
     */
    public Bitmap getBitmap(Context context) {
        // A failed open or decode leaves bitmap null, so the next call tries again instead of
        // keeping the failure.
        if (bitmap == null) {
            // faceName must be set before the first call; try-with-resources closes the asset
            // stream whether or not decoding succeeds.
            try (InputStream in = context.getAssets().open("emoji/" + faceName)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
