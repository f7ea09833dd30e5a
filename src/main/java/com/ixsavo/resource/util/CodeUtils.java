/*
 * Captcha generator kept as a lazily created singleton, so the code drawn last is still stored
 * when input is checked. createBitmap picks four characters from CHARS with one Random and saves
 * them in code. It then draws them with random color, weight and slant, adds four random lines,
 * and puts it all on a light gray 200x80 bitmap. getCode only reads the field, and every
 * createBitmap call replaces it.
 */
package com.ixsavo.resource.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：createBitmap() 生成一个新的随机码并画成图片，getCode() 返回最近一次生成的码，
 * 调用方拿它和用户输入比较（不区分大小写）。
 * Java 写成，调用方既用 code 属性也用 getCode()。
 */
public class CodeUtils {
    /** 去掉了容易看混的 0/O/o、1/I/l/i。 */
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static final int LINE_NUMBER = 4;

    private static CodeUtils instance;

    private final Random random = new Random();
    private String code = "";

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public static synchronized CodeUtils getInstance() {
        if (instance == null) {
            instance = new CodeUtils();
        }
        return instance;
    }

    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(48);
        // step = 200 / 5 = 40, so the glyphs start at x 20, 60, 100 and 140, each plus 0-9 pixels
        // of jitter.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            paint.setFakeBoldText(random.nextBoolean());
            // nextInt(11) yields 0..10, so the skew runs from -0.25 to 0.25 in steps of 0.05.
            paint.setTextSkewX(random.nextInt(11) / 20f - 0.25f);
            // The baseline lands between y 50 and 69 on the 80-pixel-high bitmap, with 48px text.
            canvas.drawText(String.valueOf(code.charAt(i)), step / 2f + i * step + random.nextInt(10), 50 + random.nextInt(20), paint);
        }
        paint.setStrokeWidth(2);
        // Each 2-pixel noise line joins two random points inside the bitmap.
        for (int i = 0; i < LINE_NUMBER; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }

    private int randomColor() {
        // Each channel stays below 160, so every color is darker than the 238 gray background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
