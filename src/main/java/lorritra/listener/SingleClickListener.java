/*
 * Runs onSingleClick only when more than 600 ms of uptime have passed since the previous click.
 */
package lorritra.listener;

import android.os.SystemClock;
import android.view.View;

public abstract class SingleClickListener implements View.OnClickListener {

	private long mLastClickTime = 0;

	// Prevent multi clicks
	private static final long MIN_CLICK_INTERVAL = 600;

	@Override
	public final void onClick(View v) {
		long currentClickTime = SystemClock.uptimeMillis();
		long elapsedTime = currentClickTime - mLastClickTime;
		// Ignored clicks also reset the time, so steady rapid tapping stays blocked.
		mLastClickTime = currentClickTime;

		if (elapsedTime <= MIN_CLICK_INTERVAL) {
			return;
		}
		onSingleClick(v);
	}

	public abstract void onSingleClick(View v);

}
