package com.meltarix.pregnancy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.crashlytics.android.Crashlytics;
import com.meltarix.pregnancy.activities.ChildrenActivity;
import com.meltarix.pregnancy.receivers.ImmunizationNotificationReceiver;

/**
 * Entry point for both the launcher and the immunization notification. It plays the splash
 * animations, then opens ChildrenActivity.
 */
public class SplashScreenActivity extends Activity {
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Started before any other setup so crashes during setup are reported.
      Crashlytics.start(this);
      setContentView(R.layout.intro);

      // Initialize the photos directory
      StaticMethods.initializePhotosDir(this);

      // Check to see if a child ID was passed in. If so, we're displaying this
      // activity from a notification. If not, it was a launcher click.
      Intent launchIntent = getIntent();
      // -1 means the launch came from the launcher.
      final int childId = launchIntent.getIntExtra(ImmunizationNotificationReceiver.ARG_SINGLE_CHILD_ID, -1);

      Animation animation = AnimationUtils.loadAnimation(this, R.anim.meltarix_bg_animation);
      findViewById(R.id.meltarix_bg).startAnimation(animation);

      animation = AnimationUtils.loadAnimation(this, R.anim.fade_in_splash_screen);
      // Navigation is driven by the end of the logo animation. The background animation has no
      // listener.
      animation.setAnimationListener(new Animation.AnimationListener() {
         @Override
         public void onAnimationStart(Animation animation) {
         }

         @Override
         public void onAnimationRepeat(Animation animation) {
         }

         @Override
         public void onAnimationEnd(Animation animation) {
            final Intent intent = new Intent();
            intent.setClass(SplashScreenActivity.this, ChildrenActivity.class);
            // The child ID is forwarded only when present, so a plain launch passes no extra.
            if (childId != -1) {
               intent.putExtra(ImmunizationNotificationReceiver.ARG_SINGLE_CHILD_ID, childId);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in_child_activity, R.anim.fade_out_splash_activity);
            // finish() after startActivity keeps the splash screen out of the back stack.
            finish();
         }
      });
      findViewById(R.id.meltarix_logo).startAnimation(animation);

      // Send an intent to display pending immunization notifications
      final Intent intent = new Intent(this, ImmunizationNotificationReceiver.class);
      // This is sent on every launch, apart from the animation, so pending notifications appear
      // while the splash runs.
      sendBroadcast(intent);
   }
}
