package com.rallatia.zjdj;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lengjing.ktyaokong2.R;
import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.util.ActivityIntent;
import com.yaokongqi.hremote.views.SuperActivity;

/**
 * Full-screen tip. The "whichtip" extra picks which image shows and where the close button leads.
 */
public class ShowTip extends SuperActivity{
	private Button closeButton;
	private int tipType;
	private int tipWhich;
	private int userId = 0;
	private int deviceId = 0;
	private int brandId = 0; 
	private int remoteId =0;
	private int saveFlag =0;
	private int sourceUid =0;
	private String remoteName;
	private ImageView tipImage;
	
	private void initButton() {
		closeButton = (Button)findViewById(R.id.btn_know);
		closeButton.setOnClickListener(new TipButtonListener());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_tip);
        if (ContextWrap.getSettings().screenPORTRAIT==0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
		Intent i = getIntent();
		// A missing extra gives -1, which matches no case, so no tip image becomes visible.
		tipType = i.getIntExtra("whichtip", -1);
		switch (tipType) {
		// Type 0 keeps the pairing ids so they can be forwarded unchanged on close. Missing ids
		// default to -1 here, but to 0 for type 1.
		case 0:
			deviceId = i.getIntExtra("did", -1);
			userId = i.getIntExtra("uid", -1);
			brandId = i.getIntExtra("bid", -1);
			tipImage = (ImageView)findViewById(R.id.txt_tip6);
			tipImage.setVisibility(View.VISIBLE);
			break;
		case 1:
			tipWhich = i.getIntExtra("whitch", 0);
			userId = i.getIntExtra("_id", 0); 
			remoteId = i.getIntExtra("_id", 0);
			saveFlag = i.getIntExtra("issave", 0);
			sourceUid = i.getIntExtra("uid", 0);
			tipImage = (ImageView)findViewById(R.id.txt_tip4);
			tipImage.setVisibility(View.VISIBLE);
			break;
		// Type 2 only stores the name and shows its image. The close button only closes the tip.
		case 2:
			remoteName = i.getStringExtra("remoteName");
			tipImage = (ImageView)findViewById(R.id.txt_tip5);
			tipImage.setVisibility(View.VISIBLE);
			break;
		}
		initButton();
	}

	class TipButtonListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			ActivityIntent intent = null;
			switch (tipType) {
			// Type 0 forwards all the extras it was given (did, uid, bid and where auto search's
			// pairing stands) to the pairing screen. Type 1 opens the main panel with the default
			// transition and no extras. Any other type just closes the tip.
			case 0:
				intent  = new ActivityIntent(ShowTip.this,
						RemotePannelPairActivity.class);
				intent.putExtras(getIntent());
				intent.putExtra("did", deviceId);
				intent.putExtra("uid", userId);
				intent.putExtra("bid", brandId);
				 
				break; 
			case 1:
				intent = new ActivityIntent(ShowTip.this, RemotePannelMainActivity.class);
				intent.setTransition(ActivityIntent.ANIM_DEFAULT);
				break;
			default:
				finish();
				return;
			}
			intent.start();
		}
	}
}
