/*
 * Gates the launch on privacy agreement. It shows the first-entry dialog and continues only from
 * its listener, or continues at once when no dialog is needed. It then either closes or signals
 * agreement and opens MainActivity.
 */
package com.dranevia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import lifecycle.AppStack;

import app.dialog.FirstEnterReminderDialog;

import bus.AppEventBus;

import event.PrivacyAgreedEvent;

import privacy.PrivacyManager;

public class SplashActivity extends AppCompatActivity {

  @SuppressLint("CheckResult")
  private void jumpToMain() {
    // If MainActivity is already in the stack, the splash just closes, with no event and no new
    // MainActivity.
    if (AppStack.getInstance().contains(MainActivity.class)) {
      finish();
    } else {
      // Posted on every path that opens MainActivity, including when no dialog was shown, so
      // MainApplication runs its privacy-gated init from here.
      postAgreedEvent();
      startActivity(new Intent(this, MainActivity.class));
      overridePendingTransition(0, 0);
      // Handler() binds to the calling main thread's looper, and the splash closes one second
      // after MainActivity is started.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          SplashActivity.this.finish();
        }
      }, 1000);
    }
  }

  private void postAgreedEvent(){
    AppEventBus.getDefault().post(
        new PrivacyAgreedEvent(true));
  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(0, 0);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (PrivacyManager.getInstance().needsPrivacyDialog()) {
      new FirstEnterReminderDialog(this)
          .setListener(() -> jumpToMain())
          .show();
    } else {
      jumpToMain();
    }
  }
}
