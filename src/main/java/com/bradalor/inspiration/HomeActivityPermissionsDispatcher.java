/*
 * Routes HomeActivity's runtime permission requests. Each WithCheck method calls the activity
 * method at once if every listed permission is already held, and otherwise asks for them under its
 * own request code. onRequestPermissionsResult, reached through the activity, uses that code to
 * pick the granted or denied method.
 */
package com.bradalor.inspiration;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class HomeActivityPermissionsDispatcher {
  /**
   * The codes 2, 3 and 4 must stay distinct, because the code is all that ties a result back to
   * its action.
   */
  private static final int REQUEST_GENERATEDEVICEID = 2;

  private static final int REQUEST_GETWRITESTORAGEPERMISSION = 3;

  private static final int REQUEST_STARTLOCATION = 4;

  private static final String[] PERMISSION_GENERATEDEVICEID = new String[] {"android.permission.READ_PHONE_STATE"};

  private static final String[] PERMISSION_GETWRITESTORAGEPERMISSION = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Both location permissions are requested together, and the location action runs only when each
   * of them is granted.
   */
  private static final String[] PERMISSION_STARTLOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private HomeActivityPermissionsDispatcher() {
  }

  static void generateDeviceIdWithCheck(HomeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GENERATEDEVICEID)) {
      target.generateDeviceId();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GENERATEDEVICEID, REQUEST_GENERATEDEVICEID);
    }
  }

  static void getWriteStoragePermissionWithCheck(HomeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETWRITESTORAGEPERMISSION)) {
      target.getWriteStoragePermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GETWRITESTORAGEPERMISSION, REQUEST_GETWRITESTORAGEPERMISSION);
    }
  }

  static void startLocationWithCheck(HomeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTLOCATION)) {
      target.startLocation();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_STARTLOCATION, REQUEST_STARTLOCATION);
    }
  }

  static void onRequestPermissionsResult(HomeActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GENERATEDEVICEID:
      // Below target SDK 23 the result array is not consulted; the actual permission state is
      // checked instead, and a missing permission counts as denied.
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_GENERATEDEVICEID)) {
      target.showDeniedForDeviceId();
      return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.generateDeviceId();
      } else {
        target.showDeniedForDeviceId();
      }
      break;
      case REQUEST_GETWRITESTORAGEPERMISSION:
      // For storage, a failed check returns without any callback, as there is no denied method for
      // it.
      if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_GETWRITESTORAGEPERMISSION))) {
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.getWriteStoragePermission();
      }
      break;
      case REQUEST_STARTLOCATION:
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTLOCATION)) {
      target.onLocationDenied();
      return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startLocation();
      } else {
        target.onLocationDenied();
      }
      break;

      // Other request codes, such as those from requests made elsewhere in the activity, are
      // ignored.
      default:
        break;
    }
  }
}
