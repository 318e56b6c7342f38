/*
 * Walks the launcher flow under Robolectric and prints each screen's text, plus any dialog that
 * the screen owns. A first splash starts the introduction and syncs the server list; NEXT is
 * pressed until the introduction starts MainActivity; a later splash goes straight to
 * MainActivity. Between screens closeAll() is called, and each next activity is launched with the
 * intent that the previous one started.
 */
package com.valtavo.proxy.fast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import com.android.feature.ServerData;
import com.valtavo.proxy.fastest.master.fake.ip.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The app's start from its launcher activity: printed screen by screen, as the README's start
 * command shows it.
 */
public class StartTest extends AppTestBase {

    /**
     * A dialog is printed only while it is still showing and belongs to this activity, so a dialog
     * left over from an earlier screen is not printed twice.
     */
    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        System.out.println("   " + texts(activity));
        if (latestDialog() != null && latestDialog().isShowing() && ownedBy(latestDialog().getContext(), activity)) {
            System.out.println("   dialog: " + texts(latestDialog().getWindow().getDecorView()));
        }
    }

    /**
     * Unwraps ContextWrapper layers recursively until it meets the activity or reaches a context
     * that is not a wrapper, since a dialog's context may be a themed wrapper around the activity.
     */
    private static boolean ownedBy(Context context, Activity activity) {
        return context == activity || context instanceof ContextWrapper && ownedBy(((ContextWrapper) context).getBaseContext(), activity);
    }

    @Test
    public void firstLaunchGoesThroughIntroductionLaterOneToMain() throws Exception {
        // The splash's animation loops for ever; its frames are held while it shows.
        ShadowChoreographer.setPaused(true);
        SplashScreenActivity splash = launch(SplashScreenActivity.class);
        print(splash);
        Intent intent = nextStarted(splash);
        assertEquals(IntroductionActivity.class.getName(), intent.getComponent().getClassName());
        // Polls at most 100 times with 100 ms between checks, about 10 s, because the splash's
        // sync does not finish at a set point.
        for (int i = 0; i < 100 && ServerData.getData(context()) == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull("the splash synced the server list", ServerData.getData(context()));

        closeAll();
        ShadowChoreographer.setPaused(false);
        IntroductionActivity introduction = launch(IntroductionActivity.class, intent);
        print(introduction);
        assertEquals("NEXT", ((TextView) introduction.findViewById(R.id.tvActionNext)).getText().toString());
        // Presses NEXT at most ten times; the loop condition stores the started intent and stops
        // as soon as there is one.
        for (int page = 0; page < 10 && (intent = nextStarted(introduction)) == null; page++) {
            click(introduction, R.id.tvActionNext);
        }
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(introduction.isFinishing());

        closeAll();
        MainActivity main = launch(MainActivity.class, intent);
        print(main);
        assertTrue(texts(main).contains("TAP TO CONNECT"));

        closeAll();
        // Frames are held again for the second splash, which this time starts MainActivity
        // directly.
        ShadowChoreographer.setPaused(true);
        SplashScreenActivity later = launch(SplashScreenActivity.class);
        print(later);
        intent = nextStarted(later);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        closeAll();
        ShadowChoreographer.setPaused(false);
        print(launch(MainActivity.class, intent));
    }
}
