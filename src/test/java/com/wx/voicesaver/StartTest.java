/*
 * Launches the app on the sample device and prints each day header and each voice's name and
 * length in list order. It checks for two days and seven rows, then renders the window into a PNG
 * file. Native graphics mode and the fixed 360 by 640 dp xhdpi screen make the drawing real pixels
 * at a known size.
 */
package com.wx.voicesaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.wx.engine.model.VoiceModel;
import com.wx.voicesaver.feature.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the app as a user does on the sample WeChat folder, prints what
 * the main screen lists and writes target/screenshots/main.png. Also the start test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    @Before
    public void setUp() throws Exception {
        SampleDevice.install();
    }

    @Test
    public void startsOnTheGrantedFolderAndListsItsVoicesByDay() throws Exception {
        MainActivity main = SampleDevice.launch();
        // the splash's own intent opened the screen, and nothing is left over
        assertNull(shadowOf(main).getNextStartedActivity());
        List<VoiceModel> rows = main.getAccountFragment().adapter.items;
        StringBuilder shown = new StringBuilder("Main screen lists:\n");
        int headers = 0;
        for (VoiceModel row : rows) {
            if (row.isHeader()) {
                headers++;
                shown.append(row.getTitle()).append('\n');
            } else {
                shown.append("  ").append(row.getName()).append("  ").append(row.getLength()).append(" bytes\n");
            }
        }
        System.out.print(shown);
        // Two day headers plus five voices give seven rows.
        assertEquals(2, headers);
        assertEquals(7, rows.size());

        View root = main.getWindow().getDecorView();
        // The decor view already has its size from the launch, so the bitmap covers the whole
        // window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so the file lands under the directory the test runs in.
        File out = new File("target/screenshots/main.png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // compress returns false if the PNG could not be written.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("screenshot -> " + out.getAbsolutePath());
    }
}
