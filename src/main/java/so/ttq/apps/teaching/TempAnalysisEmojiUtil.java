/*
 * Turns bracketed emoji codes in text into inline images. Both public methods run the same pass
 * over a SpannableStringBuilder. Each match of a bracket pattern is looked up in the
 * character-to-bitmap map from TempEmojiManager, and a fixed-size TempVerticalImageSpan is set
 * over the matched text. Codes without a bitmap stay as plain text. Any exception stops the pass
 * and is logged, and the text is returned with the spans set so far.
 */
package so.ttq.apps.teaching;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析表情字符串
 */
public class TempAnalysisEmojiUtil {
    public static SpannableStringBuilder getExpressionString(Context context,
                                                             String str) {
        // Spans go on a new builder that wraps the string, and that builder is what the method
        // returns.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(
                str);
        // 正则表达式比配字符串里是否含有表情，如： 我好[开心]啊
        Pattern pattern = Pattern.compile("\\[[^\\]]+\\]");
        try {
            // The pattern matches '[', then one or more characters other than ']', then ']'. In
            // 'a[b]c[]' only '[b]' matches, because the empty pair has no inner character.
            dealExpression(context, spannableString, pattern, 0);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return spannableString;
    }

    /**
     * Unlike the method above, this sets spans on the given builder in place and returns that same
     * object.
     */
    public static SpannableStringBuilder getExpressionStringB(Context context,
                                                              SpannableStringBuilder spannableString) {
        // 正则表达式比配字符串里是否含有表情，如： 我好[开心]啊
        Pattern pattern = Pattern.compile("\\[[^\\]]+\\]");
        try {
            dealExpression(context, spannableString, pattern, 0);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return spannableString;
    }

    /**
     * 将匹配到的表情文字替换为表情图片
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void dealExpression(Context context,
                                       SpannableStringBuilder spannableString, Pattern pattern, int start)
            throws Exception {
        Matcher matcher;
        matcher = pattern.matcher(spannableString);
        // A fresh map is built from every emoji on each call, so getBitmap runs for the whole
        // table whatever the text holds.
        HashMap<String, Bitmap> pageDatamap = TempEmojiManager.getInstance(context).getPageDatamap();
        while (matcher.find()) {
            String key = matcher.group();
            // The lookup key is the whole match, brackets included, so a code is replaced only if
            // the config character field holds that exact bracketed string.
            Bitmap bitmap = pageDatamap.get(key);
            if (bitmap != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                // Both sides use the app_temp_emoji_size dimension, so every image is drawn as a
                // square of that size whatever the bitmap's own size.
                bitmapDrawable.setBounds(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.app_temp_emoji_size), context.getResources().getDimensionPixelOffset(R.dimen.app_temp_emoji_size));
                TempVerticalImageSpan span = new TempVerticalImageSpan(bitmapDrawable);
                // This equals the match end. For example, '[开心]' found at index 2 gives 2 + 4 = 6,
                // and the end is exclusive.
                int end = matcher.start() + key.length();
                if (matcher.start() >= 0 && end >= 0) {
                    // The exclusive flags keep text typed at either edge of the code outside the
                    // image span.
                    spannableString.setSpan(span,
                            matcher.start(), end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

}
