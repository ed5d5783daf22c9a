package com.yaokongqi.hremote.views;

import android.support.v4.app.FragmentActivity;

/**
 * Plain base of the app's simple screens.
 */
public class SuperActivity extends FragmentActivity {
}
