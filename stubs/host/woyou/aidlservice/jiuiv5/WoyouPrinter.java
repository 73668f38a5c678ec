/*
 * Registers with Robolectric's shadow application, so a bindService call with the matching package
 * and action connects to this object. Every print call appends to one buffer under the instance
 * lock, and receipt returns what has been appended so far; the callbacks are never called.
 */
package woyou.aidlservice.jiuiv5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

import java.nio.charset.Charset;

/**
 * Stand-in for the terminal's built-in printer service (a device): keeps what it is sent as
 * readable text, so that a run or a test can read the receipt. printText is kept as given,
 * sendRAWData decoded from GB2312, lineWrap as line breaks, printBitmap as a one-line mark with
 * the bitmap's size; alignment and font size are ignored.
 */
public class WoyouPrinter extends IWoyouService.Stub {
    private final StringBuilder paper = new StringBuilder();

    /** Binds a new printer where the device's service would be, for the intent the app builds. */
    public static WoyouPrinter bindTo(Application application) {
        WoyouPrinter printer = new WoyouPrinter();
        Intent intent = new Intent().setPackage("woyou.aidlservice.jiuiv5")
                .setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.WoyouService"), printer);
        return printer;
    }

    public synchronized String receipt() {
        return paper.toString();
    }

    @Override
    public void setAlignment(int alignment, ICallback callback) {
    }

    @Override
    public void setFontSize(float fontsize, ICallback callback) {
    }

    @Override
    public synchronized void printText(String text, ICallback callback) {
        paper.append(text);
    }

    @Override
    public synchronized void printBitmap(Bitmap bitmap, ICallback callback) {
        paper.append("[图片 ").append(bitmap.getWidth()).append('x').append(bitmap.getHeight()).append("]\n");
    }

    @Override
    public synchronized void lineWrap(int n, ICallback callback) {
        for (int i = 0; i < n; i++) {
            paper.append('\n');
        }
    }

    @Override
    public synchronized void sendRAWData(byte[] data, ICallback callback) {
        paper.append(new String(data, Charset.forName("GB2312")));
    }
}
