/*
 * Runs the app outside a device. JUnit executes Host under Robolectric, which starts a
 * PaymentGateway locally, points BaseParamBuilder at it through the system property, binds
 * WoyouPrinter to the application and launches the manifest's launcher activity. It then prints
 * that screen's visible texts and the login details, draws the screen into target/start.png and
 * stops the gateway. The process exit code reports whether Host.run finished without throwing.
 */
package com.td.slkdb.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.td.slkdb.net.BaseParamBuilder;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import gateway.PaymentGateway;
import woyou.aidlservice.jiuiv5.WoyouPrinter;

/**
 * Starts the app in Robolectric, its host here (this does the host's part only, it is no test):
 * the payment gateway stand-in on 127.0.0.1 with the app pointed at it, the printer stand-in bound
 * where the device's service would be, then the manifest's launcher activity. Prints the texts on
 * its screen and saves a PNG of it as target/start.png.
 */
public class Start {
    public static void main(String[] args) {
        // Robolectric sets up its Android environment only inside its JUnit runner, which is why
        // the host runs as a test class.
        Result result = new JUnitCore().run(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit code is 0 only if run() passed; failure traces go to standard error first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {
        @Test
        public void run() throws Exception {
            PaymentGateway gateway = new PaymentGateway();
            // Set before launch so that every request the first screen sends goes to this gateway.
            System.setProperty(BaseParamBuilder.GATEWAY, gateway.baseUrl());
            Application app = RuntimeEnvironment.getApplication();
            WoyouPrinter.bindTo(app);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives create, start and resume and makes the window visible, so the decor
            // view is laid out with a size to draw.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            View root = activity.getWindow().getDecorView();
            System.out.println("Gateway stand-in at " + gateway.baseUrl() + "; log in as " + PaymentGateway.MER_ID
                    + " / " + PaymentGateway.MER_USER + " / " + PaymentGateway.PASSWORD);
            System.out.println(launcher.getSimpleName() + ":");
            printTexts(root);
            // Real pixels need the native graphics mode set on Host; a view of zero width or
            // height would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Relative to the working directory; the target directory must already exist.
            File png = new File("target/start.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved as " + png.getAbsolutePath());
            gateway.stop();
        }

        private static void printTexts(View view) {
            // A view that is invisible or gone hides its whole subtree.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                // An empty field shows its hint in parentheses; with no hint the result is
                // "(null)", which is skipped below, while an empty hint prints "()".
                String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
                if (!shown.equals("(null)")) {
                    System.out.println("  " + shown);
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
