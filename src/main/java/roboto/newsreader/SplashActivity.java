/*
 * Launch screen that starts HomeActivity and then finishes itself, so pressing back from home does
 * not return here.
 */
package roboto.newsreader;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Start home activity
		startActivity(new Intent(SplashActivity.this, HomeActivity.class));

		// Close splash activity
		finish();
	}
}
