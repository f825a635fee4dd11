/*
 * Boots the app against a StandInServer that offers version 2 with the given notice and is used as
 * the HTTP proxy. It then prints the texts of the main page and of the dialog that appears, and
 * draws the decor view into a PNG. The server is stopped in the finally block even if a step
 * fails.
 */
package cn.garnera.tool.optimize;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.example.server.StandInServer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (README): the stand-in update and feedback server, the
 * launcher activity, the splash, the main page; prints what it shows and saves target/main-page.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(new File("target/resources.ap_"), 2, "新版本：更快的清理");
        server.start();
        server.useAsProxy();
        try {
            Activity main = startMainPage();
            // Lets three seconds of delayed main-thread work run once the main page is up.
            advance(3000);
            // The dialog depends on a network reply handled off the main thread, so real time must
            // pass as well as the looper's clock.
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            View screen = main.getWindow().getDecorView();
            System.out.println("== main page ==\n" + texts(screen));
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("== dialog ==\n" + texts(dialog.getWindow().getDecorView()));
            // NATIVE graphics mode makes draw produce real pixels; the bitmap takes the laid-out
            // decor view's size.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/main-page.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: target/main-page.png");
        } finally {
            server.stop();
        }
    }
}
