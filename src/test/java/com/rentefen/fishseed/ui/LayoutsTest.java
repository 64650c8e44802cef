/*
 * Inflates every file of src/main/res/layout into a new FrameLayout inside an AppCompatActivity
 * that uses the app theme. The layout id is found by reflection on R.layout under the file's name,
 * and every layout whose inflation throws is listed in the failure message.
 */
package com.rentefen.fishseed.ui;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.rentefen.fishseed.Device;
import com.rentefen.fishseed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Every layout of the app inflates, with the views and fragments it declares. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // The instance is not kept, so only what its constructor sets up is used.
        new Device();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // AppTheme is applied so that attributes the layouts take from the theme can resolve.
        host.setTheme(R.style.AppTheme);
        File[] files = new File("src/main/res/layout").listFiles();
        List<String> failed = new ArrayList<>();
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            // A file with no matching R.layout field throws NoSuchFieldException, which is outside
            // the try and so stops the test.
            int id = R.layout.class.getField(name).getInt(null);
            try {
                // A parent is given so that <merge> layouts inflate too.
                LayoutInflater.from(host).inflate(id, new FrameLayout(host), true);
            } catch (RuntimeException e) {
                failed.add(name + ": " + e);
            }
        }
        // This floor keeps a wrong working directory, where few or no layout files are found, from
        // passing.
        assertTrue(files.length > 150);
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
