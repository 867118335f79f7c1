/*
 * Routes RegisterActivity's need for READ_PHONE_STATE. needsWithPermissionCheck either runs needs
 * at once, shows a rationale whose request can retry, or asks the system. The activity must
 * forward its results to onRequestPermissionsResult, which maps them to needs, denied or
 * neverAskAgain.
 */
package com.app.ui.activity;

import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;

/**
 * What permissions-dispatcher generates for RegisterActivity's READ_PHONE_STATE methods, written by
 * hand on the platform's permission calls (the support library here predates them).
 */
final class RegisterActivityPermissionsDispatcher {

	/**
	 * This code ties the system's answer back to this check; results with any other code are
	 * ignored.
	 */
	private static final int REQUEST_NEEDS = 0;
	private static final String[] PERMISSION_NEEDS = new String[] {"android.permission.READ_PHONE_STATE"};

	private RegisterActivityPermissionsDispatcher() {
	}

	static void needsWithPermissionCheck(RegisterActivity target) {
		if (hasSelfPermissions(target)) {
			target.needs();
		} else if (shouldShowRationale(target)) {
			target.showRationale(new NeedsPermissionRequest(target));
		} else {
			target.requestPermissions(PERMISSION_NEEDS, REQUEST_NEEDS);
		}
	}

	static void onRequestPermissionsResult(RegisterActivity target, int requestCode, int[] grantResults) {
		if (requestCode != REQUEST_NEEDS) {
			return;
		}
		// An empty result array, which the system gives when the request is interrupted, counts as
		// not granted.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			target.needs();
		} else if (!shouldShowRationale(target)) {
			target.neverAskAgain();
		} else {
			target.denied();
		}
	}

	/** Before Android 6 a permission in the manifest is granted at install; no other call runs there. */
	private static boolean hasSelfPermissions(RegisterActivity target) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| target.checkSelfPermission(PERMISSION_NEEDS[0]) == PackageManager.PERMISSION_GRANTED;
	}

	private static boolean shouldShowRationale(RegisterActivity target) {
		return target.shouldShowRequestPermissionRationale(PERMISSION_NEEDS[0]);
	}

	private static final class NeedsPermissionRequest implements PermissionRequest {
		/**
		 * Held weakly so a pending rationale does not keep a finished activity alive; proceed does
		 * nothing once it is gone.
		 */
		private final WeakReference<RegisterActivity> weakTarget;

		private NeedsPermissionRequest(RegisterActivity target) {
			weakTarget = new WeakReference<RegisterActivity>(target);
		}

		@Override
		public void proceed() {
			RegisterActivity target = weakTarget.get();
			if (target != null) {
				target.requestPermissions(PERMISSION_NEEDS, REQUEST_NEEDS);
			}
		}
	}
}
