package com.samsung.android.fmm.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import bixby.BixbyClient;

import com.samsung.android.sdk.bixby2.provider.CapsuleProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.ArrayList;

/** Job "app start": the application the manifest names starts, registers its actions, runs the delayed task. */
@RunWith(RobolectricTestRunner.class)
public class FmmApplicationTest {

    @Test
    public void startRegistersBothAssistantActionsAndRunsTheDelayedTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FmmApplication);
        assertTrue("capsule wait lock released", CapsuleProvider.f);
        assertEquals(Arrays.asList("viv.smartThingFind.findDevice", "viv.smartThingFind.getMasterSwitchStatus"),
                new ArrayList<>(BixbyClient.getInstance().actionHandlers.keySet()));
        long end = System.currentTimeMillis() + 6000;
        while (System.currentTimeMillis() < end && ShadowLog.getLogsForTag(BixbyClient.TAG).stream()
                .noneMatch(l -> l.msg.startsWith("delayed init: action handlers"))) {
            Thread.sleep(100);
        }
        assertTrue("delayed task ran", ShadowLog.getLogsForTag(BixbyClient.TAG).stream()
                .anyMatch(l -> l.msg.equals("delayed init: action handlers [viv.smartThingFind.findDevice, viv.smartThingFind.getMasterSwitchStatus]")));
    }
}
