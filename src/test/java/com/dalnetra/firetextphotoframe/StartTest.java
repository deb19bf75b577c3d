package com.dalnetra.firetextphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dalnetra.firetextphotoframe.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherIntentShowsHomeScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dalnetra.firetextphotoframe");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertTrue(activity.findViewById(R.id.llStart).isShown());
        assertTrue(activity.findViewById(R.id.llMyCreation).isShown());
        assertTrue(activity.findViewById(R.id.llMore).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu).getVisibility());
    }
}
