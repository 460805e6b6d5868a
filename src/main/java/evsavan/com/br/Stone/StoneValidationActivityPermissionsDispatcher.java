/*
 * Runs initiateApp only once READ_EXTERNAL_STORAGE has been granted to StoneValidationActivity.
 * initiateAppWithPermissionCheck runs it at once when the permission is held; otherwise it shows
 * the rationale or asks the system. The system's answer comes back through
 * onRequestPermissionsResult under request code 0, which either runs initiateApp or, on denial,
 * chooses between showNeverAskAgain and showDenied.
 */
package evsavan.com.br.Stone;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class StoneValidationActivityPermissionsDispatcher {
  private static final int REQUEST_INITIATEAPP = 0;

  private static final String[] PERMISSION_INITIATEAPP = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  private StoneValidationActivityPermissionsDispatcher() {
  }

  static void initiateAppWithPermissionCheck(StoneValidationActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITIATEAPP)) {
      target.initiateApp();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITIATEAPP)) {
        target.showRationale(new StoneValidationActivityInitiateAppPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_INITIATEAPP, REQUEST_INITIATEAPP);
      }
    }
  }

  static void onRequestPermissionsResult(StoneValidationActivity target,
      int requestCode, int[] grantResults) {
    // Any request code other than 0 is ignored.
    switch (requestCode) {
      case REQUEST_INITIATEAPP:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.initiateApp();
      } else {
        // After a denial, a false rationale flag is taken to mean the system will not prompt
        // again, so the user is routed toward settings instead of being asked again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITIATEAPP)) {
          target.showNeverAskAgain();
        } else {
          target.showDenied();
        }
      }
      break;
      default:
      break;
    }
  }

  /**
   * Holds the activity weakly so that a rationale dialog left open does not keep a destroyed
   * activity alive. proceed and cancel do nothing once the activity has been collected.
   */
  private static final class StoneValidationActivityInitiateAppPermissionRequest implements PermissionRequest {
    private final WeakReference<StoneValidationActivity> weakTarget;

    private StoneValidationActivityInitiateAppPermissionRequest(StoneValidationActivity target) {
      this.weakTarget = new WeakReference<StoneValidationActivity>(target);
    }

    @Override
    public void proceed() {
      StoneValidationActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_INITIATEAPP, REQUEST_INITIATEAPP);
    }

    @Override
    public void cancel() {
      StoneValidationActivity target = weakTarget.get();
      if (target == null) return;
      target.showDenied();
    }
  }
}
