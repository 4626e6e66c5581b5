/*
 * A Robolectric test of MediaBrowserHelper with the app's audio service.
 */
package com.belbefen.apps.global;

import android.app.Activity;

import com.belbefen.apps.global.media.MediaBrowserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import so.ttq.apps.teaching.TempAudioPlayerService;

/**
 * The global helpers: the media browser helper.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalTest {

    @Test
    public void restartingWhileTheBrowserConnectsConnectsAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaBrowserHelper helper = new MediaBrowserHelper(activity, TempAudioPlayerService.class);
        // Start, stop and start again in quick succession without idling the looper between them;
        // the test passes if nothing throws.
        helper.onStart(activity);
        helper.onStop(activity);
        helper.onStart(activity);
    }
}
