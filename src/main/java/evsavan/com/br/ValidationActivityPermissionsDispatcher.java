/*
 * Runs the activity's initiateApp only once read access to external storage is granted.
 * initiateAppWithPermissionCheck either runs it at once, hands the activity a request object to
 * show a rationale first, or asks the system directly. The activity must pass its permission
 * result to onRequestPermissionsResult, which runs initiateApp, shows the never-ask-again message
 * or shows the denied message. Both system requests use request code 0, which is how the result is
 * matched.
 */
package evsavan.com.br;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import evsavan.com.br.Stone.StoneValidationActivity;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class ValidationActivityPermissionsDispatcher {
    private static final String[] PERMISSION_INITIATEAPP = {"android.permission.READ_EXTERNAL_STORAGE"};
    private static final int REQUEST_INITIATEAPP = 0;

    private ValidationActivityPermissionsDispatcher() {
    }

    public static void initiateAppWithPermissionCheck(StoneValidationActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITIATEAPP)) {
            target.initiateApp();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITIATEAPP)) {
            target.showRationale(new ValidationActivityInitiateAppPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_INITIATEAPP, REQUEST_INITIATEAPP);
        }
    }

    public static void onRequestPermissionsResult(StoneValidationActivity target, int requestCode, int[] grantResults) {
        // Results for any other request code belong to other requests and are ignored.
        if (requestCode != REQUEST_INITIATEAPP) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            target.initiateApp();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITIATEAPP)) {
            target.showNeverAskAgain();
        } else {
            target.showDenied();
        }
    }

    private static final class ValidationActivityInitiateAppPermissionRequest implements PermissionRequest {
        /**
         * A weak reference, so a request object kept by a rationale dialog does not hold a
         * finished activity in memory; proceed and cancel do nothing once it is gone.
         */
        private final WeakReference<StoneValidationActivity> weakTarget;

        private ValidationActivityInitiateAppPermissionRequest(StoneValidationActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            StoneValidationActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, ValidationActivityPermissionsDispatcher.PERMISSION_INITIATEAPP, REQUEST_INITIATEAPP);
        }

        @Override
        public void cancel() {
            StoneValidationActivity target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            target.showDenied();
        }
    }
}
