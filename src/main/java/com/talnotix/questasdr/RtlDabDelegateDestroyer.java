/*
 * A stop request to the external driver is wrapped in a throwaway activity: stopDab starts it from
 * any Context, and onCreate sends the request by explicit component name and then finishes.
 */
package com.talnotix.questasdr;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class RtlDabDelegateDestroyer extends Activity {
   // sends the "-x" command to the external rtl-sdr driver app, then closes itself

   private static final String TAG = "RtlDabDelegateDestroyer";

   public static void stopDab(Context ctx) {
      Intent cmd = new Intent(ctx, RtlDabDelegateDestroyer.class);
      ctx.startActivity(cmd);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Log.d(TAG, "onCreate");
      try {
         Intent stopCmd = new Intent(Intent.ACTION_VIEW);
         // The explicit package and class mean this resolves only when that driver app is
         // installed; otherwise the catch below logs the failure and carries on.
         stopCmd.setClassName("marto.rtl_tcp_andro", "com.sdrtouch.rtlsdr.DeviceOpenActivity");
         stopCmd.setData(Uri.parse("iqsrc://-x"));
         startActivity(stopCmd);
      } catch (ActivityNotFoundException e) {
         Log.e(TAG, "stopDab exception");
      }
      // This is reached whether or not the launch worked.
      finish();
   }


   @Override
   public void onDestroy() {
      super.onDestroy();
      Log.d(TAG, "onDestroy");
   }
}
