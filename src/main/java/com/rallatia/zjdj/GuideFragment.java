/*
 * One page of a guide pager. It inflates whatever layout id it was created with and, if that
 * layout holds a start button, wires the button to open the main remote screen with an
 * update-check extra of 1.
 */
package com.rallatia.zjdj;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lengjing.ktyaokong2.R;
import com.yaokongqi.hremote.util.ActivityIntent;

public class GuideFragment extends Fragment {

	public int layoutId;
	
	public Button startButton;
	
	public static GuideFragment newInstance(int layoutId){
		GuideFragment guideFragment = new GuideFragment();
		// Kept in the arguments, which the system hands back when it re-creates the page;
		// onCreateView reads it from there.
		Bundle args = new Bundle();
		args.putInt("layoutId", layoutId);
		guideFragment.setArguments(args);
		return guideFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The fragment must be built through newInstance; one made with the bare constructor has
		// no arguments to read here.
		layoutId = getArguments().getInt("layoutId");
		View view = inflater.inflate(layoutId, container,false);
		startButton = (Button) view.findViewById(R.id.btn_start);
		// Only layouts that contain btn_start get a listener; the other guide pages only display.
		if (startButton != null) {
			startButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityIntent intent = new ActivityIntent(getActivity()
							,RemoteMainFragmentActivity.class);
					intent.setTransition(ActivityIntent.ANIM_DEFAULT);
					intent.putExtra("updatecheck", 1);
					intent.start();
				}
			});
		}
		return view;
	}
	

}
