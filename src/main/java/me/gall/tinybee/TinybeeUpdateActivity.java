/*
 * Builds the update prompt in code from the launching intent's extras. View picks the dialog
 * theme, full screen or the normal window. Title and Content fill the window, and URL and Force
 * decide what the two buttons do.
 */
package me.gall.tinybee;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The update prompt: shows the update the server pushed (extras set by TinybeeLogger). OK opens its URL (the
 * browser downloads an APK or shows the page); declining a forced update ends the app.
 */
public class TinybeeUpdateActivity extends Activity implements View.OnClickListener {
	private Button ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int view = getIntent().getIntExtra("View", TinybeeLogger.VIEW_NORMAL);
		// The theme has to be set before super.onCreate, because the window takes its style when
		// it is created.
		if (view == TinybeeLogger.VIEW_DIALOG) setTheme(android.R.style.Theme_Dialog);
		super.onCreate(savedInstanceState);
		if (view == TinybeeLogger.VIEW_FULLSCREEN) getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setTitle(getIntent().getStringExtra("Title"));
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView content = new TextView(this);
		content.setText(getIntent().getStringExtra("Content"));
		layout.addView(content);
		ok = new Button(this);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(this);
		layout.addView(ok);
		Button cancel = new Button(this);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(this);
		layout.addView(cancel);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		// Only OK is kept in a field. Any other view, including the null passed by onBackPressed,
		// counts as cancel.
		if (v == ok) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("URL"))));
			finish();
		} else if (getIntent().getBooleanExtra("Force", false)) {
			// A declined forced update goes to LoggerManager.forceFinish instead of closing only
			// this screen.
			LoggerManager.forceFinish();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back acts exactly like Cancel, so the back key gets no way past a forced update.
		onClick(null);
	}
}
