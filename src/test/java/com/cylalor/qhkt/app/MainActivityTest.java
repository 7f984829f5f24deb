/*
 * Robolectric tests for the main activity. It loads the bundled index page, and each update
 * request through UpdatePlugin runs DownloadService and then starts exactly one activity whose
 * data path holds the downloaded bytes.
 */
package com.cylalor.qhkt.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.cylalor.update.services.DownloadService;

import java.nio.file.*;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private final CordovaWebView webView = ReflectionHelpers.getField(activity, "appView");

    @Test
    public void startsOnLaunchUrl() {
        assertEquals("file:///android_asset/www/index.html", webView.getUrl());
    }

    @Test
    public void eachUpdateOpensTheInstallerOnce() throws Exception {
        Path apk = Files.writeString(Files.createTempFile("new", ".apk"), "apk bytes");
        // Two rounds check that a second update still delivers the file intact and opens the
        // installer only once more.
        for (int i = 0; i < 2; i++) {
            webView.getPluginManager().exec("UpdatePlugin", "update", "1", "[\"" + apk.toUri() + "\"]");
            // Runs the service queued by the plugin synchronously, so its download finishes before
            // the assertions.
            Robolectric.buildIntentService(DownloadService.class, shadowOf(activity).getNextStartedService()).handleIntent();
            String installed = shadowOf(activity).getNextStartedActivity().getData().getPath();
            assertEquals("apk bytes", Files.readString(Path.of(installed)));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
