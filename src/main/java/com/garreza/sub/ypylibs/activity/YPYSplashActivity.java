/*
 * Runs a chain of checks from onResume before the app starts: Google Play services first, then a
 * storage directory supplied by the subclass, then onStorageReady. The binding is created in
 * onCreate before setContentView and released in onDestroy. checkRunning stops onResume from
 * restarting the chain while it is underway, and is cleared when control passes to another screen
 * so the next resume starts over. Any failure that cannot be resolved shows a message and finishes
 * the activity.
 */
package com.garreza.sub.ypylibs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;

import com.garreza.sub.R;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;

import unnamed.LayoutBinding;
import unnamed.PermissionUtils;
import unnamed.SystemVersionUtils;

public abstract class YPYSplashActivity<T extends LayoutBinding> extends YPYFragmentActivity {
  /**
   * True while the check chain is underway; cleared before leaving for the Play services dialog or
   * the storage settings so that coming back reruns it.
   */
  private boolean checkRunning;
  protected T binding;

  /**
   * Subclasses can set this to false to stop onResume from starting the checks.
   */
  public boolean checkOnResume = true;

  private void checkPlayServices() {
    final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
    try {
      int result = googleAPI.isGooglePlayServicesAvailable(this);
      // Zero is the success code, and only this case moves on to the storage check.
      if (result == 0) {
        checkStorage();
      } else if (googleAPI.isUserResolvableError(result)) {
        // Not resolved yet, so the onResume after the dialog runs the whole chain again.
        checkRunning = false;
        googleAPI.showErrorDialogFragment(this, result, 1000);
      } else {
        showToast(googleAPI.getErrorString(result));
        handleBackInFragments();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void openMemoryCardSettings() {
    checkRunning = false;
    startActivityForResult(new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS), 0);
  }

  private void checkStorage() {
    // With no directory, the dialog either opens the memory card settings or finishes the
    // activity.
    if (getStorageDirectory() == null) {
      createConfirmDialog(-1,
              R.string.title_info, R.string.title_settings, R.string.title_cancel, getString(R.string.info_error_sdcard),
              this::openMemoryCardSettings, this::handleBackInFragments)
              .show();
    } else {
      onStorageReady();
    }
  }

  @Override
  public boolean handleBackInFragments() {
    onBeforeExit();
    finish();
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = createBinding();
    setContentView(binding.getRoot());
    applyRtlLayoutDirection();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    binding = null;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed here so the splash cannot be left with the back key; other keys go to the
    // superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // 1001 is the request code that requestStoragePermission uses.
    if (requestCode == 1001) {
      try {
        if (PermissionUtils.allGranted(grantResults)) {
          checkStorage();
        } else {
          onPermissionDenied();
        }
      } catch (Exception e) {
        e.printStackTrace();
        onPermissionDenied();
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (!checkRunning && checkOnResume) {
      checkRunning = true;
      checkPlayServices();
    }
  }

  public void onPermissionDenied() {
    showToastRes(R.string.info_permission_denied);
    handleBackInFragments();
  }

  public void requestStoragePermission() {
    try {
      if (SystemVersionUtils.supportsRuntimePermissions()) {
        if (!PermissionUtils.hasPermissions(this, getRequiredPermissions())) {
          ActivityCompat.requestPermissions(this, getRequiredPermissions(), 1001);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public abstract void onStorageReady();

  public abstract File getStorageDirectory();

  public abstract String[] getRequiredPermissions();

  protected abstract T createBinding();
}
