/*
 * Mirrors the rtl-sdr variant for the sdrplay driver: stopDab launches this activity from any
 * Context, and onCreate issues the stop request by explicit component and finishes itself.
 */
package com.talnotix.questasdr;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class SDRplayDelegateDestroyer extends Activity {
   // sends the "-x" command to the external sdrplay driver app, then closes itself

   private static final String TAG = "SDRplayDelegateDestroyer";

   public static void stopDab(Context ctx) {
      Intent cmd = new Intent(ctx, SDRplayDelegateDestroyer.class);
      ctx.startActivity(cmd);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Log.d(TAG, "onCreate");
      try {
         Intent stopCmd = new Intent(Intent.ACTION_VIEW);
         stopCmd.setClassName("com.sdrplay.driver", "com.sdrplay.driver.DeviceOpenActivity");
         // The stop command travels as the data URI of the VIEW intent, not as an extra.
         stopCmd.setData(Uri.parse("iqsrc://-x"));
         startActivity(stopCmd);
      } catch (ActivityNotFoundException e) {
         // A missing driver app only produces this log line; finish still runs.
         Log.e(TAG, "stopDab exception");
      }
      finish();
   }


   @Override
   public void onDestroy() {
      super.onDestroy();
      Log.d(TAG, "onDestroy");
   }
}
