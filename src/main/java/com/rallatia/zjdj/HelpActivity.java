package com.rallatia.zjdj;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.lengjing.ktyaokong2.R;

/**
 * Shell activity for the help page: its content is a HelpFragment created in onCreate.
 */
public class HelpActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settring_activity);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.fragment_container, new HelpFragment());
		fragmentTransaction.commit();
	}
}
