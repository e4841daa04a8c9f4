package com.ixtadex.aicn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, its host here, against the replacement backend, prints what the start screen
 * shows and saves a screenshot as target/start-screen.png. Not part of the default test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RobolectricStart {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        try {
            MainActivity activity = host.launch();
            System.out.println("Backend: " + host.backend.url());
            System.out.println("Drawer: " + AppHost.drawerEntries(activity));
            for (Button button : AppHost.startButtons(activity)) {
                System.out.println("Start button: " + button.getText());
            }
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            host.stop();
        }
    }
}
