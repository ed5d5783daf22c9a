/*
 * Settings screen: it inflates the settings layout and adds one RemoteSettingFragment into
 * fragment_container through a support-library fragment transaction committed in onCreate.
 */
package com.rallatia.zjdj;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.lengjing.ktyaokong2.R;

public class SettingActivity extends FragmentActivity {

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settring_activity);
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.add(R.id.fragment_container, new RemoteSettingFragment());
    fragmentTransaction.commit();
  }
}
