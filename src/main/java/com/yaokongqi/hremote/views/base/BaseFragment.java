package com.yaokongqi.hremote.views.base;

import android.support.v4.app.Fragment;
import android.widget.ImageView;

/**
 * Base of the app's fragments: the title bar buttons, and the hook the hosting screen calls on
 * each GET_MESSAGE broadcast.
 */
public class BaseFragment extends Fragment {

	public ImageView backButton;
	public ImageView menuButton;

	/** Called by the hosting screen when a message arrives; does nothing unless overridden. */
	public void onMessageReceived(boolean received) {
	}
}
