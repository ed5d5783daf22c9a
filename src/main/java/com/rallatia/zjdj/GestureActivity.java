package com.rallatia.zjdj;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lengjing.ktyaokong2.R;
import com.yaokongqi.hremote.views.SuperActivity;

/**
 * 手势页面: shows the name of the remote passed as the "remoteName" extra, with a back button.
 */
public class GestureActivity extends SuperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("remoteName"));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
