/*
 * Loads bitmaps that are scaled down while decoding, from a stream, file, raw resource, byte array
 * or asset, and offers helpers for EXIF rotation, rotating, JPEG quality compression and crop-rate
 * sizing. Every loader opens or wraps a stream and hands it to loadFromStream. That method reads
 * the image bounds, asks a SimpleSizeStrategy (or the default when none is given) for an
 * inSampleSize, rewinds, decodes for real and closes the stream. calcCorpRate yields a rate that
 * calcRequestWidth and calcRequestHeight multiply into a source size.
 */
package cn.talnelor.android.kits;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.support.annotation.RawRes;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class B {

    /**
     * Throwing here means even a reflective call to this constructor fails, so the class is used
     * only through its static members.
     */
    private B() {
        throw new RuntimeException("undefinde constructor");
    }

    /**
     * Returns null when reading throws IOException (the trace is printed) or when BitmapFactory
     * cannot decode the data; padding, if non-null, is filled by BitmapFactory with the image's
     * nine-patch padding.
     */
    public static Bitmap loadFromStream(InputStream dataStream, int width, int height,
                                        Rect padding, SimpleSizeStrategy simpleSizeStrategy) {

        // BufferedInputStream adds the mark/reset support that the two decode passes need; closing
        // this wrapper in finally also closes the caller's stream.
        dataStream = new BufferedInputStream(dataStream);
        try {
            Bitmap bitmap = null;

            try {
                // reset later rewinds to this mark so the second decode starts at the first byte;
                // if the mark has been invalidated, reset throws IOException and null is returned.
                dataStream.mark(dataStream.available() + 1);
                // 将需要采样的尺寸信息存储到块中的outWidth和outHeight字段。
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass only fills outWidth and outHeight without allocating pixels; for
                // undecodable data they are -1 and reach the strategy as such.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(dataStream, padding, options);
                // Must be cleared before the second pass, otherwise that decode would again return
                // no bitmap.
                options.inJustDecodeBounds = false;
                int outWidth = options.outWidth;
                int outHeight = options.outHeight;
                // 根据采样策略计算合适的图像采样大小。
                if (simpleSizeStrategy != null) {
                    // The strategy result is used directly as inSampleSize; BitmapFactory treats
                    // values below 1 as 1.
                    options.inSampleSize = simpleSizeStrategy.executeStrategy(outWidth, outHeight, width, height);
                } else {
                    options.inSampleSize = new DefualtSimpleSizeStrategy().executeStrategy(outWidth, outHeight, width, height);
                }

                dataStream.reset();//再次回到起始位置
                //从dataStream解码，注意是未解码过的数据
                bitmap = BitmapFactory.decodeStream(dataStream, padding, options);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Still null here if an IOException was caught before the second decode ran.
            return bitmap;
        } finally {
            try {
                // A failure while closing is only printed and does not replace the returned
                // bitmap.
                dataStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps raw size and requested size to an inSampleSize; the raw size is -1 when the bounds pass
     * failed.
     */
    public interface SimpleSizeStrategy {
        int executeStrategy(int rawWidth, int rawHeight, int qWidth, int qHeight);
    }

    /**
     * Doubles the sample size while half the raw size, divided by it, still exceeds the request on
     * both axes. Example: raw 4000x3000 and request 1000x750 give halves 2000 and 1500; at 1 both
     * exceed, so the size becomes 2; at 2, 1500/2 = 750 is not above 750, so 2 is returned.
     */
    static class DefualtSimpleSizeStrategy implements SimpleSizeStrategy {
        @Override
        public int executeStrategy(int rawWidth, int rawHeight, int qWidth, int qHeight) {
            int simpleSize = 1;
            // An image within the request on both axes keeps sample size 1, so it is decoded at
            // full size.
            if (rawHeight > qHeight || rawWidth > qWidth) {
                final int heightRatio = rawHeight / 2;
                final int widthRatio = rawWidth / 2;
                //根据宽高比来执行缩放比例，如:2为原来的1/2,4为原来的1/4,16为原来的1/16.
                while ((heightRatio / simpleSize) > qHeight && (widthRatio / simpleSize) > qWidth) {
                    simpleSize *= 2;
                }
            }
            return simpleSize;
        }
    }

    /*****从-文件加载**************************************************************************************/

    public static Bitmap loadFromFile(String uri, int width, int height,
                                      Rect padding, SimpleSizeStrategy simpleSizeStrategy) {
        // The string is treated as a plain file path.
        return loadFromFile(new File(uri), width, height, padding, simpleSizeStrategy);
    }

    public static Bitmap loadFromFile(File imgFile, int width, int height,
                                      Rect padding, SimpleSizeStrategy simpleSizeStrategy) {
        try {
            // loadFromStream takes over and closes this stream; a missing file gives null.
            final FileInputStream dataStream = new FileInputStream(imgFile);
            return loadFromStream(dataStream, width, height, padding, simpleSizeStrategy);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*****从-Resource加载**************************************************************************************/

    public static Bitmap loadFromResource(Resources resources, @RawRes int uri,
                                          int width, int height,
                                          Rect padding, SimpleSizeStrategy simpleSizeStrategy) {
        // An unknown id makes openRawResource throw Resources.NotFoundException, which is not
        // caught here.
        final InputStream dataStream = resources.openRawResource(uri);
        return loadFromStream(dataStream, width, height, padding, simpleSizeStrategy);
    }

    /*****从-byte[]加载******************************************************************************************************/

    public static Bitmap loadFromByteArray(byte[] data, int width, int height,
                                           Rect padding, SimpleSizeStrategy simpleSizeStrategy) {
        final ByteArrayInputStream dataStream = new ByteArrayInputStream(data);
        return loadFromStream(dataStream, width, height, padding, simpleSizeStrategy);
    }

    /*****从-asset加载******************************************************************************************************/

    public static Bitmap loadFromAsset(AssetManager assetManager, String fileName,
                                       int width, int height,
                                       Rect padding, SimpleSizeStrategy simpleSizeStrategy) {
        try {
            // An asset that cannot be opened gives null after its stack trace is printed.
            InputStream dataStream = assetManager.open(fileName);
            return loadFromStream(dataStream, width, height, padding, simpleSizeStrategy);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /****************获取有关照片属性******************************************************************************************************************/

    /**
     * 读取图片的旋转角度
     */
    public static int readDegree(ExifInterface exifInterface) {
        // Any value other than the three rotations, including the default for a missing tag and
        // the mirrored variants, gives 0.
        int degree = 0;
        switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
        }
        return degree;
    }

    /****************bitmap编辑操作区******************************************************************************************************************/

    public static Bitmap rotateBitmap(Bitmap bitmap, int degress) {
        // createBitmap sizes the output to the rotated bounds, so 90 or 270 swap width and height;
        // filtering smooths the resampled pixels.
        Matrix matrix = new Matrix();
        matrix.postRotate(degress);
        // 参数：原来的图片，截取的起始X坐标，截取的起始Y坐标，截取图片的宽度，截取图片的高度,自定义的矩阵，是否过滤
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 根据所需的压缩大小来进行压缩
     *
     * @param image          需要压缩的源图片
     * @param targetSize     压缩的size单位kb
     * @param subtractFactor 每次质量压缩的因子
     */
    public static Bitmap compressImage(Bitmap image, int targetSize, int subtractFactor) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality starts at 100 and drops by subtractFactor each pass until the output, in whole
        // kilobytes by integer division, is at most targetSize. Example: 250 KB with target 100
        // and factor 10 tries 90, 80 and so on, stopping at the first quality at or under 100 KB.
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while (baos.toByteArray().length / 1024 > targetSize) { //循环判断压缩后图片是否大于targetSize,大于继续压缩
            baos.reset();//重置baos即清空baos
            options -= subtractFactor;//每次都减少的_factor
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }
        // The result is decoded from the compressed JPEG bytes, so it carries the quality loss and
        // has no alpha.
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(bais, null, null);//把ByteArrayInputStream数据生成图片
    }

    /**
     * 根据需要的尺寸计算原图片的裁剪比例
     */
    public static double calcCorpRate(int targetW, int targetH, int srcW, int srcH) {
        // Rate stays 1 unless the source is strictly larger on both axes and its shorter side
        // equals a target side. Example: target 300x200, source 400x300: the shorter side 300
        // equals targetW, so rate = 300/400 = 0.75. If both checks match, the height ratio wins
        // because it is assigned last.
        double rate = 1;
        if (srcW > targetW && srcH > targetH) {//原本的尺寸大于所需的尺寸
            int min = Math.min(srcW, srcH);
            if (min == targetW) {
                rate = (double) targetW / srcW;
            }
            if (targetH == min) {
                rate = (double) targetH / srcH;
            }
            return rate;
        }
        return rate;
    }

    /**
     * 自动计算获得所需的宽度尺寸
     */
    public static int calcRequestWidth(double rate, int srcW) {
        // The cast truncates: widths 400 and 401 at rate 0.75 both give 300.
        return (int) (srcW * rate);
    }

    /**
     * 自动计算所需获得高度尺寸
     */
    public static int calcRequestHeight(double rate, int srcH) {
        // Same truncation as the width: height 300 at rate 0.75 gives 225.
        return (int) (srcH * rate);
    }

}
