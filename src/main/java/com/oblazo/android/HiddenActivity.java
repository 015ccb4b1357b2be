/*
 * An invisible activity that passes a push notification interaction on to StatisticService and
 * then closes itself without showing any UI.
 */
package com.oblazo.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.oblazo.android.services.StatisticService;

public class HiddenActivity extends AppCompatActivity {

	// Forwards the received push extras to StatisticService and closes immediately.
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent incomingIntent = getIntent();
		// The service starts only when both the app key and the push id are present; otherwise the
		// activity just closes.
		if(incomingIntent!=null
				&&incomingIntent.hasExtra(StatisticService.EXTRA_APP_KEY)
				&&incomingIntent.hasExtra(StatisticService.EXTRA_PUSH_ID)){
			Intent intent = new Intent(this.getApplicationContext(), StatisticService.class);
			intent.putExtra(StatisticService.EXTRA_APP_KEY, incomingIntent.getStringExtra(StatisticService.EXTRA_APP_KEY));
			intent.putExtra(StatisticService.EXTRA_PUSH_ID, incomingIntent.getIntExtra(StatisticService.EXTRA_PUSH_ID, 0));
			// A missing clicked-button extra is sent as 0, the same default used for the push id.
			intent.putExtra(StatisticService.EXTRA_CLICKED_BUTTON, incomingIntent.getIntExtra(StatisticService.EXTRA_CLICKED_BUTTON, 0));
			Bundle bundle = new Bundle();
			// The action intent is carried as a parcelable inside a separate Bundle and is null
			// when the incoming intent lacks it.
			bundle.putParcelable(StatisticService.EXTRA_INTENT_ACTION, incomingIntent.getParcelableExtra(StatisticService.EXTRA_INTENT_ACTION));
			intent.putExtras(bundle);

			this.startService(intent);
		}
		// Runs whether or not the service was started.
		this.finish();
	}
}
