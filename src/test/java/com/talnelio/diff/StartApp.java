package com.talnelio.diff;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnelio.diff.Activities.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start here, where Robolectric is its host: runs the launcher against the backend
 * stand-in, prints the texts on the home screen and saves it as target/start.png. Not part of the
 * test run; the README says how to run it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        // Lets pending loads finish, so the texts and the screenshot show loaded data.
        settle();
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen title: " + activity.getTitle());
        printTexts(screen);

        // The bitmap has the decor view's size. The quality of 100 does not matter for PNG, which
        // is lossless.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, because FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png (" + screen.getWidth() + "x" + screen.getHeight() + ")");
    }

    private static void printTexts(View view) {
        // Only text views that are shown get printed, but hidden groups are still walked.
        if (view instanceof TextView && view.isShown())
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
