/*
 * Runs the launcher in Robolectric. One test lists every visible text, checks the title and one
 * menu line, and saves a drawn picture of the screen. The other clicks each button and checks
 * which screen it starts. Native graphics mode makes drawing produce real pixels for the saved
 * picture.
 */
package com.cyravel.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyravel.quiz.category.CategoryActivity;
import com.cyravel.quiz.game.activity.GameActivity;
import com.cyravel.quiz.more.MoreActivity;
import com.cyravel.quiz.progress.ProgressActivity;
import com.cyravel.quiz.rating.RatingActivity;
import com.cyravel.quiz.record.RecordActivity;
import com.cyravel.quiz.settings.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the launcher as the host would; {@link #start()} is also README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void start() throws Exception {
        // setupActivity takes the activity through create, start and resume, so its views are laid
        // out and have a size.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View root = activity.getWindow().getDecorView();

        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            // Printed so the screen's texts can be read in the test output.
            System.out.println(text);
        }
        // The expected strings come from the app's resources in their default language, so
        // changing those resources breaks these checks.
        assertEquals("Викторина по биологии", activity.titleView.getText().toString());
        assertTrue(texts.contains("Проверьте свои знания биологии"));

        // Uses the laid-out size of the window's root; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must exist, or
        // FileOutputStream throws FileNotFoundException.
        File file = new File("target/main-menu.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    @Test
    public void eachButtonStartsItsScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Must follow the order of MainActivity.BUTTONS; the second button is the errors replay,
        // which starts GameActivity.
        Class<?>[] screens = {CategoryActivity.class, GameActivity.class, ProgressActivity.class,
                RecordActivity.class, RatingActivity.class, SettingActivity.class, MoreActivity.class};
        for (int i = 0; i < screens.length; i++) {
            activity.findViewById(MainActivity.BUTTONS[i]).performClick();
            // Each call takes the next started intent off the queue, so one click matches one
            // intent.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (screens[i] == GameActivity.class) {
                // The mode extra must carry 3, the errors replay; -1 means the extra is missing.
                assertEquals(3, started.getIntExtra("com.cyravel.quiz.extras.EXTRA_MODE", -1));
            }
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
