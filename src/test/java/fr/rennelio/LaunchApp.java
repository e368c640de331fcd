/*
 * Resolves the activity from the launch intent and builds it through Robolectric's full setup, so
 * it is created, started and resumed. It then walks the window's view tree, printing each visible,
 * non-empty text before the views inside it. Last, it fills a throwaway menu through
 * onCreateOptionsMenu and prints the item titles.
 */
package fr.rennelio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric hosts the app. Opens the manifest's launcher activity as a tap on the
 * app's icon would and prints what its screen shows. Left out of the test run; README says how
 * to start it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp
{
    @Test
    public void start() throws Exception
    {
        // If the manifest declares no launcher activity, the intent is null and the next line
        // throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("== " + activity.getTitle() + " (" + launcher.getSimpleName() + ")");
        printTexts(activity.getWindow().getDecorView());
        // The popup menu only supplies an empty Menu for the activity to fill; its null anchor is
        // never shown.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++)
            System.out.println("[menu] " + menu.getItem(i).getTitle());
    }

    private static void printTexts(View view)
    {
        // A view that is not on screen is skipped along with all the views inside it.
        if (!view.getGlobalVisibleRect(new Rect()))
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
