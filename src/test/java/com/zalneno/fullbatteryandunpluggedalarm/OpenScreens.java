package com.zalneno.fullbatteryandunpluggedalarm;

import android.app.Activity;
import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

/**
 * Ends the screens a test left open. Their bubble timers and shaking threads run in real time and
 * post to the main looper, whose frames move the clock of the tests that follow.
 */
public class OpenScreens {

    public static void closeAll() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        ActivityLifecycleMonitor screens = ActivityLifecycleMonitorRegistry.getInstance();
        for (Activity screen : screens.getActivitiesInStage(Stage.RESUMED)) instrumentation.callActivityOnPause(screen);
        for (Activity screen : screens.getActivitiesInStage(Stage.PAUSED)) instrumentation.callActivityOnStop(screen);
        for (Stage stage : new Stage[]{Stage.STOPPED, Stage.CREATED})
            for (Activity screen : screens.getActivitiesInStage(stage)) instrumentation.callActivityOnDestroy(screen);
    }
}
