/*
 * Publishes a properties file through the system property that remote config reads on fetch, then
 * starts MainActivity. It checks that stage_count reaches the renderer both as a string and as a
 * number. A value that is not numeric makes getRemoteCfgValue throw NumberFormatException. The
 * property is cleared in finally so later tests see no published values.
 */
package com.torsaren.hpc.hpcbu;

import static org.junit.Assert.*;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @Test
    public void publishedValueReachesTheRendererAsNumber() throws Exception {
        File published = File.createTempFile("remote-config", ".properties");
        published.deleteOnExit();
        // One numeric value and one text value.
        Files.writeString(published.toPath(), "stage_count=12\nbanner_text=twelve\n");
        System.setProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY, published.getPath());
        try {
            MainActivity activity = MainActivityTest.start();
            // The published string "12" comes back as the int 12.
            assertEquals(12, activity.getRemoteCfgValue("stage_count"));
            assertEquals(List.of("setRemoteCfgResult(stage_count, 12)", "setRemoteCfgResultNum(stage_count, 12)"),
                    MainActivityTest.rendererCalls());
            assertThrows(NumberFormatException.class, () -> activity.getRemoteCfgValue("banner_text"));
        } finally {
            System.clearProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY);
        }
    }
}
