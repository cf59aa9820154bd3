/*
 * Tests that each of the two delegate-destroyer activities, once launched through its static
 * stopDab, forwards a stop command to its driver app and then finishes. The stop helper runs the
 * entry point, checks that the launch intent names the declared activity in this package, and
 * drives that activity through its lifecycle. assertStopSent first installs a fake driver and then
 * inspects the intent the activity sent. Robolectric keeps one queue of started intents, and each
 * getNextStartedActivity call removes one, so the order of these calls matters.
 */
package com.talnotix.questasdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class DelegateDestroyerTest {
   private Application app;

   @Before
   public void setUp() {
      app = RuntimeEnvironment.getApplication();
      // as on a device: an undeclared activity or a missing driver throws
      shadowOf(app).checkActivities(true);
   }

   // the app calls stopDab, then Android creates the declared activity from the intent it started
   private Activity stop(Runnable stopDab, Class<? extends Activity> cls) {
      stopDab.run();
      // Popping the launch intent here leaves only intents the activity itself starts for the
      // caller to inspect.
      Intent started = shadowOf(app).getNextStartedActivity();
      assertEquals(new ComponentName("com.talnotix.questasdr", cls.getName()), started.getComponent());
      // setup() runs create, start and resume, so the activity's own code runs with the launch
      // intent and sends its command.
      return Robolectric.buildActivity(cls, started).setup().get();
   }

   // registering the driver's activity and filter stands in for the installed driver app
   private void assertStopSent(Runnable stopDab, Class<? extends Activity> cls, String pkg, String driverCls)
         throws Exception {
      ComponentName driver = new ComponentName(pkg, driverCls);
      ShadowPackageManager pm = shadowOf(app.getPackageManager());
      pm.addActivityIfNotPresent(driver);
      IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      filter.addDataScheme("iqsrc");
      // With ACTION_VIEW, the DEFAULT category and the iqsrc scheme, a view intent with iqsrc data
      // resolves to this component.
      pm.addIntentFilterForActivity(driver, filter);
      Activity activity = stop(stopDab, cls);
      // This is the second queued intent, the one started by the destroyer activity rather than by
      // stopDab.
      Intent sent = shadowOf(app).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, sent.getAction());
      assertEquals("iqsrc://-x", sent.getDataString());
      assertEquals(driver, sent.getComponent());
      // Finishing must happen after the command is sent, not instead of it.
      assertTrue(activity.isFinishing());
   }

   @Test
   public void rtlSdrStopSendsStopCommand() throws Exception {
      assertStopSent(() -> RtlDabDelegateDestroyer.stopDab(app), RtlDabDelegateDestroyer.class,
            "marto.rtl_tcp_andro", "com.sdrtouch.rtlsdr.DeviceOpenActivity");
   }

   @Test
   public void sdrPlayStopSendsStopCommand() throws Exception {
      assertStopSent(() -> SDRplayDelegateDestroyer.stopDab(app), SDRplayDelegateDestroyer.class,
            "com.sdrplay.driver", "com.sdrplay.driver.DeviceOpenActivity");
   }

   @Test
   public void missingDriverLogsErrorAndStillFinishes() {
      // No driver is registered here, so with activity checking on, the forwarded start throws
      // inside the activity.
      Activity rtl = stop(() -> RtlDabDelegateDestroyer.stopDab(app), RtlDabDelegateDestroyer.class);
      Activity sdrPlay = stop(() -> SDRplayDelegateDestroyer.stopDab(app), SDRplayDelegateDestroyer.class);
      // Both launch intents were already popped, so null shows the failed command left nothing
      // queued.
      assertNull(shadowOf(app).getNextStartedActivity());
      assertTrue(rtl.isFinishing() && sdrPlay.isFinishing());
      for (String tag : new String[] {"RtlDabDelegateDestroyer", "SDRplayDelegateDestroyer"}) {
         // Each class must log at ERROR level under its own tag with exactly this message.
         assertTrue(tag, ShadowLog.getLogsForTag(tag).stream()
               .anyMatch(log -> log.type == Log.ERROR && log.msg.equals("stopDab exception")));
      }
   }
}
