/*
 * Starts the app from its launch intent and follows it to the dua page. HomeActivity is built with
 * the intent the package manager gives for the package, and its splash dialog and version labels
 * are checked. The dua button's started intent is then taken from the shadow to build
 * MainActivity. The ayat list is checked for its row count and first heading, and both stages
 * print a line to the test output.
 */
package tk.evlano.surahshams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Starts the app as the device does: the manifest's launcher activity, then the dua page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        Host.freshStart();
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void launcherShowsSplashThenDuaButtonOpensTheAyatList() {
        // Resolved from the manifest's launcher entry, so HomeActivity gets the action and
        // category a device would send.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("tk.evlano.surahshams");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();

        // splashDialog is a static field of HomeActivity, read here without the instance.
        assertTrue(HomeActivity.splashDialog.isShowing());
        TextView splashVersion = HomeActivity.splashDialog.findViewById(R.id.dialogAppVersionTxt);
        assertEquals("Version: 1.0 (1)", splashVersion.getText().toString());
        // The splash and the home page show the same version string.
        assertEquals("Version: 1.0 (1)", ((TextView) home.findViewById(R.id.appVersionTxt)).getText().toString());
        System.out.println("Home: splash showing, " + splashVersion.getText());

        home.findViewById(R.id.goToDuaBtnId).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        // The dua button must start MainActivity; the page below is built from that intent, not a
        // blank one.
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        Host.idleFor(100);
        RecyclerView list = main.findViewById(R.id.ayatsRecView);
        // Twelve rows, the first being the heading row; getChildAt(0) is that row because the list
        // has not scrolled.
        assertEquals(12, list.getAdapter().getItemCount());
        TextView heading = list.getChildAt(0).findViewById(R.id.headTxt);
        assertEquals("About this surah", heading.getText().toString());
        System.out.println("Dua page: " + list.getAdapter().getItemCount() + " rows, first: " + heading.getText());
    }
}
