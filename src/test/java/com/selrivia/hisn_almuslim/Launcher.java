/*
 * Drives ActivityMain through a launcher intent under Robolectric and writes the toolbar title and
 * every row title of its list to standard output. It then draws the whole window into a bitmap and
 * saves it as PNG. The NATIVE graphics mode makes that draw render real pixels, and TestWork.init
 * and TestWork.reset bracket the run.
 */
package com.selrivia.hisn_almuslim;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (mvn test -Dtest=Launcher): Robolectric is the Android host. It
 * starts ActivityMain as the launcher does, prints the rows of the list it shows and saves a
 * screenshot of the screen to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        TestWork.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), ActivityMain.class);
        // setup() takes the activity through create, start and resume, so its views are laid out
        // before they are read or drawn.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();

        System.out.println(((Toolbar) activity.findViewById(R.id.appbar)).getTitle());
        ListView list = activity.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each position, so
            // nothing is recycled between prints.
            View row = adapter.getView(i, null, list);
            System.out.println(((TextView) row.findViewById(R.id.tv_title)).getText());
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        TestWork.reset();
    }
}
