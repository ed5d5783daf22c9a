/*
 * Runs the pairing screen for a new remote: it steps through a brand's infrared codes, one per tap
 * of the change button, and saves the chosen one. onCreate reads the device type, brand and counts
 * from the intent, initViews names the remote and loads the starting code, and initPager shows one
 * panel fragment whose type follows the device and brand. Each tap asks PairCodeLoader for the
 * brand's code count and then for the next code. Its callbacks copy IrSender.result into the
 * static pairId and jsonResult, then redraw the title or play the page animation on the main
 * thread. Confirming calls saveRemote, which inserts the remote, links it to the uid row and opens
 * the main screen.
 */
package com.rallatia.zjdj;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hojy.hremotelib.AirRemoteStatus;
import com.lengjing.ktyaokong2.R;
import com.umeng.analytics.MobclickAgent;
import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.GlobalVar;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Airstatus;
import com.yaokongqi.hremote.data.sql.model.Base;
import com.yaokongqi.hremote.data.sql.model.Brand;
import com.yaokongqi.hremote.data.sql.model.Userremote;
import com.yaokongqi.hremote.util.ActivityIntent;
import com.yaokongqi.hremote.util.IrSender;
import com.yaokongqi.hremote.util.PairCodeLoader;
import com.yaokongqi.hremote.views.ActivityStack;
import com.yaokongqi.hremote.views.RemoteSampleActivity;
import com.yaokongqi.hremote.views.adapter.PanelPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemotePannelPairActivity extends RemoteSampleActivity {
	/**
	 * Static handle to the latest screen, passed as the context to every PairCodeLoader.loadCode
	 * call; onResume sets it again if it is null.
	 */
	private static RemotePannelPairActivity instance=null; 
	private int deviceType = 0;
	private int brandId = 0;
	private int remoteId = 0;
	private int userId = 0;
	/**
	 * A value of 2 marks entry with a remote id (rid): the search view is hidden, no code is
	 * loaded at start, and saveRemote writes no row.
	 */
	private int switchMode = 0;
	/**
	 * Index into fragments for currentFragment; it stays 0, and initPager adds one fragment at
	 * most.
	 */
	private int fragmentIndex = 0;
	private int savedUserId = 0;
	/**
	 * Row for the new remote: its name starts as the air-conditioner label with the brand name put
	 * in front, and saveRemote fills the other fields before inserting it.
	 */
	private Userremote userRemote = new Userremote();
	private TextView titleView;
	private Button changeButton;
	private Button confirmButton;
	private Button confirmButton1;
	private ImageView tipView;
	private ArrayList<Fragment> fragments;
	private RemotePannelFragment currentFragment;
	/**
	 * pairId and jsonResult hold the most recently loaded code of this screen (jsonResult is null
	 * until the first load): every load callback overwrites them from IrSender.result, and
	 * saveRemote stores jsonResult as the remote's json.
	 */
	public static int pairId = 0;
	public static String brandName;
	public static JSONObject jsonResult;
	/**
	 * Set by the first saveRemote call and not cleared after it, so a repeated confirm tap inserts
	 * no second row.
	 */
	private boolean isSaving = false;
	/**
	 * Number of codes for the brand: it starts from the mTotalPairCount extra and is replaced by
	 * the count fetched on each change tap; a value below 2 marks the current code as the last.
	 */
	private int totalPairCount = 0;
	/**
	 * 1-based position of the shown code, displayed as current/total in the title.
	 */
	private int currentCount = 1;
	public static int defaultMode = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
		setContentView(R.layout.remote_pannel_pair);

		// 反向竖屏
		if (ContextWrap.getSettings().screenPORTRAIT == 0) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}
        ActivityStack.getInstance().activities.add(this);
		// 获取参数
		Intent intent = getIntent();
		switchMode = intent.getIntExtra("input_switch", 0);
		deviceType = intent.getIntExtra("did", 2);
		brandId = intent.getIntExtra("bid",0);
		totalPairCount = intent.getIntExtra("mTotalPairCount", 1);
        // The first load asks for the code after this id, so 0 starts from the brand's first code.
        pairId = intent.getIntExtra("previousItem_NextId", 0);
        // No code is loaded yet; another screen's code must not be saved for this remote.
        jsonResult = null;
        currentCount = intent.getIntExtra("currentcount", 1);
		titleView = (TextView)findViewById(R.id.title);
		
		if(switchMode == 2){
			findViewById(R.id.search).setVisibility(View.GONE);
			remoteId = intent.getIntExtra("rid", 0);
		} else {
			userId = intent.getIntExtra("uid", 0);
			if(GlobalVar.SEARCH_SWITCH){
				findViewById(R.id.search).setVisibility(View.VISIBLE);
			}
		}		

		
		resetPairTitle();
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Builds "name(current/total)". For example, a two-letter brand gives a nine-character title
	 * at position 2 of 5, which is longer than 7, so the text is shrunk to 18.
	 */
	private void updateTitle(int current,int total){
		String title = "";

		// Set-top boxes and cameras show no pairing count in the title
		if(deviceType != 3 && deviceType != 5) {
			title = userRemote.name+"("+current+"/"+total+")";
		} else {
			title = userRemote.name;
		}

		if(title.length() > 7) {
			titleView.setTextSize(18);
		}
		titleView.setText(title);
	}
	
	/**
	 * Runs from the count callback once a fresh total arrives; with fewer than two codes the only
	 * code is also the last, so PairCodeLoader is told so before the title is redrawn.
	 */
	public void refreshPairTitle(){
		
		if(totalPairCount  <2){
			PairCodeLoader.setLastCode(true);
		}
		
		updateTitle(currentCount,totalPairCount);
	}
	
	/**
	 * Same steps as refreshPairTitle; onCreate runs it with the counts taken from the intent.
	 */
	public void resetPairTitle(){
		if(totalPairCount < 2) {
			PairCodeLoader.setLastCode(true);
		}
		
		updateTitle(currentCount,totalPairCount);
	}
	
	/**
	 * Shows the tip image on the first visit only. A missing isFirstStart flag in the kongtiao
	 * preferences leaves the tip visible and stores true, so later visits hide it; a tap on the
	 * tip also hides it.
	 */
	private void initTip(){
		tipView = (ImageView)findViewById(R.id.check_button_tip);
		
		SharedPreferences prefs = getSharedPreferences("kongtiao", MODE_PRIVATE);
		if(!prefs.getBoolean("isFirstStart", false)){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isFirstStart", true);
			editor.apply();
		}else{
			tipView.setVisibility(View.GONE);
		}
		tipView.bringToFront();
		tipView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tipView.setVisibility(View.GONE);
				
			}
		});
	}
	
	/**
	 * Picks the single panel by device type: 1 gives TV, or TCLTV for brand 5; 2 gives AC; 3 gives
	 * BESTVPAIRBOX for brands 8000827 and 8000828 and PAIRBOX otherwise; 5 gives DSLR.
	 */
	private void initPager(){
		fragments = new ArrayList<Fragment>();
		switch (deviceType) {
		case 1:
			if(brandId!=5){
				fragments.add(RemotePannelFragment.newInstance("TV"));}
			else {
				fragments.add(RemotePannelFragment.newInstance("TCLTV"));	}
			break;
		case 2:
			fragments.add(RemotePannelFragment.newInstance("AC"));
			break;
		case 3:
			if(brandId==8000827||brandId==8000828){
			fragments.add(RemotePannelFragment.newInstance("BESTVPAIRBOX"));	}
			else {
			fragments.add(RemotePannelFragment.newInstance("PAIRBOX"));	
			}
			break;
		case 5:
			fragments.add(RemotePannelFragment.newInstance("DSLR"));	
			break;
		default:
			break;

		}

		pagerAdapter = new PanelPagerAdapter (getSupportFragmentManager(),
				fragments);
		pagerAdapter.setPageCount(fragments.size());
		viewPager = (ViewPager) findViewById(R.id.pager);

		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(pagerAdapter);
		currentFragment = (RemotePannelFragment)fragments.get(fragmentIndex);

		// The sending flag gates the change button in PairClickListener.onClick, so it is set here
		// to let the first tap load a code.
		currentFragment.setSending(true);
	}

	/**
	 * Called once from onCreate after the intent extras are read, since the brand lookup and the
	 * code load depend on deviceType, brandId and switchMode.
	 */
	private void initViews() {
		savedUserId = userId;
		isSaving = false;
		changeButton =(Button) findViewById(R.id.btn_change);
		confirmButton =(Button) findViewById(R.id.confirm);
		confirmButton1 =(Button) findViewById(R.id.confirm1);
			
		changeButton.setOnClickListener(new PairClickListener());
		
		userRemote.name = "空调";
		userRemote.icon = "picture_aircondition.png";
		
		if(deviceType != 3 && deviceType != 5) {
			List<Base> list = null;
			// If the brand read fails, the exception is printed and the name keeps the plain
			// air-conditioner label.
			try {
				list = SqlHelper.readFromDb(Brand.class, "bid=?", new String[]{String.valueOf(brandId)}, null, "bid asc");
				if(list != null && list.size() > 0){
					userRemote.name = ((Brand) list.get(0)).name + userRemote.name;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(switchMode != 2) {// Search Brand if not from SearchList
				brandName = Brand.getBrand(brandId).name;
				// Runs when the starting code has loaded. It stores the code only when
				// IrSender.result is non-null, and it posts the title redraw to the main looper
				// because views must be touched on the main thread.
				Handler.Callback cb = new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						JSONObject codeJson = IrSender.result;
						if (codeJson != null) {
							pairId = codeJson.optInt("id");
							jsonResult = codeJson;
						}
						new Handler(getMainLooper()).post(new Runnable(){
							@Override
							public void run() {
								updateTitle(currentCount, totalPairCount);
							}});
						return false;
					}
				};
				PairCodeLoader.loadCode(instance, brandName, pairId, cb);
			}
		} else if(deviceType == 5) {
			// Cameras get the brand name in front of the label but load no code, so jsonResult
			// stays null.
			List<Base> brandList = SqlHelper.readFromDb(Brand.class, "bid=?", new String[]{String.valueOf(brandId)}, null, "bid asc");
			if(brandList != null && brandList.size() > 0){
				userRemote.name = ((Brand) brandList.get(0)).name + userRemote.name;
			}
		}		
		
		initPager();
		initTip();
	}
	
	/**
	 * Handles the change button: each tap refreshes the brand's code count, moves currentCount on,
	 * loads the next code and, once it arrives, animates the panel.
	 */
	class PairClickListener implements View.OnClickListener{
		/**
		 * Reads the total from a JSON string in msg.obj; for example, a string holding count 4
		 * sets totalPairCount to 4. On bad JSON the old total is kept, but the title is still
		 * refreshed.
		 */
		Handler.Callback countCallback=new Handler.Callback(){
			@Override
			public boolean handleMessage(Message msg){
				if (msg!=null&&msg.obj!=null){
					String str=(String)msg.obj;
					try{
						JSONObject obj=new JSONObject(str);
						totalPairCount=(Integer) obj.get("count");
					}catch(JSONException e){
						e.printStackTrace();
					}		
            		refreshPairTitle();
				}				
				return false;
			}
		};

		/**
		 * Called on the main thread after a code has loaded: it redraws the title and slides the
		 * page in, and the change button stays disabled until ResetAnimationListener re-enables
		 * it.
		 */
		public void showNextStep (String pending,String lastCodeText){

            currentFragment.setSending(false);
			// The flag is cleared and then set again from a new thread, so the next tap is
			// accepted even before the animation ends.
			new Thread(new EnableFragmentRunnable()).start();
            updateTitle(currentCount, totalPairCount);
            Animation animation = AnimationUtils.loadAnimation(RemotePannelPairActivity.this, R.anim.trans_come_to_left);
            if (currentFragment.pannelType.equals("AC")) {
                animation.setDuration(500);
            }
            animation.setAnimationListener(new ResetAnimationListener());
            // The pager holds a single page, so child 0 is the panel being shown.
            viewPager.getChildAt(0).startAnimation(animation);

			// pending is non-null only when this step reached the last code; the toast then
			// appears 500 ms later.
			if (pending!=null){
				new Handler().postDelayed(new ToastRunnable(lastCodeText),
						500);
			}

		}
		@Override
		public void onClick(View v) {
            // The count request runs on every tap, even while the sending flag is off, so the
            // title total can change without a code step.
            Brand brand = Brand.getBrand(RemotePannelPairActivity.this.brandId);
            Log.d("test", "名称：" + brand.name);
            PairCodeLoader.loadCode(RemotePannelPairActivity.this,brand.name,-1,countCallback);

			// The button is disabled here; ResetAnimationListener enables it again when the slide
			// ends.
			if(currentFragment.getSending()){   
				changeButton.setEnabled(false);
				String pending=null;
				final String lastCodeText=getString(R.string.lastcode);
				// With three codes, clicks move 1→2, 2→3 (marked last and followed by a toast) and
				// 3→1, which loads the brand's first code (the one after id 0).
				if (currentCount<totalPairCount){
					currentCount++;
					if (currentCount==totalPairCount){
						pending=getString(R.string.lastcode);
						PairCodeLoader.setLastCode(true);
					}
				} else {
					currentCount=1;
					pairId=0;
				}
					final String pending_=pending;
					Handler.Callback cb=new Handler.Callback(){
						@Override
						public boolean handleMessage(Message msg) {
							JSONObject codeJson = IrSender.result;
							if (codeJson != null) {
								pairId = codeJson.optInt("id");
								jsonResult = codeJson;
							}
							new Handler(getMainLooper()).post(new Runnable(){
								@Override
								public void run() {
									showNextStep(pending_, lastCodeText);
								}});
							return false;
						}
					}	;
					// Loads the code after pairId, which is 0 after a wrap back to the first
					// position.
					PairCodeLoader.loadCode(instance, brand.name,pairId, cb);
			}
		}
		class EnableFragmentRunnable implements Runnable{

			@Override
			public void run() {
                currentFragment.setSending(true);

			}
		}
		
		class ToastRunnable implements Runnable{
			private final String message;
			ToastRunnable(String msg){
				message=msg;
			}
			@Override
			public void run() {
				Toast.makeText(RemotePannelPairActivity.this, this.message, Toast.LENGTH_SHORT).show();		
			}
		}
		/**
		 * When the slide finishes, the change button is enabled again and an AC panel is refreshed
		 * to show the new code.
		 */
		class ResetAnimationListener implements Animation.AnimationListener{

			@Override
			public void onAnimationEnd(Animation animation) {
				changeButton.setEnabled(true);
				if (currentFragment.pannelType.equals("AC")) {
					currentFragment.refresh();
				}
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		}
	}
	
	/**
	 * Default air-conditioner state for a new remote; saveRemote copies its six values into the
	 * stored Airstatus row.
	 */
	public AirRemoteStatus buildAirStatus(){
		return new AirRemoteStatus("off", "r", "25", "0", "0", "0");
	}
	/**
	 * Back starts the slide animation and confirm saves; for every id, these included, finish() is
	 * then called right away without waiting for the animation.
	 */
	public void onClicked(View view){
		int id=view.getId();
		if(id == R.id.back){
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.trans_come_to_left);
			animation.setDuration(500);
			animation.setFillAfter(true);
			animation.setAnimationListener(new EmptyAnimationListener());
			viewPager.getChildAt(0).startAnimation(animation);
		} else if(id == R.id.confirm) {
			saveRemote();
		} 
		
		finish();
	}
	

	class EmptyAnimationListener implements Animation.AnimationListener{

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
		
	}
	
	/**
	 * The row is written only when deviceType is not 3 or 5 and switchMode is not 2. In the other
	 * cases the method just shows the progress bar and returns, and onClicked then finishes the
	 * screen.
	 */
	private void saveRemote(){
		if(isSaving){
			return;
		} else {
			isSaving = true;
		}
		ActivityIntent intent = null;
		
		// Devices below Honeycomb return to RemoteMainFragmentActivity; others return to
		// RemotePannelMainActivity.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			intent = new ActivityIntent(this, RemoteMainFragmentActivity.class);
		} else {
			intent = new ActivityIntent(this, RemotePannelMainActivity.class);
		}
		((ProgressBar)findViewById(R.id.progressBar1)).setVisibility(View.VISIBLE);
		if(deviceType != 3 && deviceType != 5 && switchMode != 2) {
			Userremote userRemote = RemotePannelPairActivity.this.userRemote;
			RemotePannelPairActivity.this.userRemote.rtype = 1;
			RemotePannelPairActivity.this.userRemote.did = deviceType;
			RemotePannelPairActivity.this.userRemote.tvid = 0;
			// With no code loaded, the stored json is an empty object.
			if(jsonResult==null) jsonResult=new JSONObject();
			RemotePannelPairActivity.this.userRemote.json = jsonResult.toString();
		
			List<Base> userremoteList = new ArrayList<Base>();
			userremoteList.add(RemotePannelPairActivity.this.userRemote);	

		//有关数据库的操作、保存
			try {
				SqlHelper.insertToDb(userremoteList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Rows are read in ascending _id order, so the last row is taken to be the one just
			// inserted.
			List<Base> list = SqlHelper.readFromDb(Userremote.class, null, null, null, "_id ASC");

			if (list != null && list.size() > 0) {
				List<Base> updatelist = new ArrayList<Base>();
				for (int i = 0; i < list.size(); i++) {
					// Reassigns the local userRemote, so after the loop it holds the last row, the
					// new remote, and the lines below use its _id.
					userRemote = (Userremote) list.get(i);
					if (userRemote._id == userId) {
						// Links the uid row to the new one; for example, uid 3 and a new row 8
						// give row 3 a tvid of 8.
						userRemote.tvid = ((Userremote)list.get(list.size()-1))._id;
						updatelist.add(userRemote);
					}
				}
			userRemote.sort = userRemote._id;
			intent.putExtra("_id", userRemote._id);
			updatelist.add(userRemote);
			try {
				SqlHelper.updateDb(updatelist);
			} catch (Exception e) {
				e.printStackTrace();
			}

	//把空调对的码的状态也保存进去
		if(deviceType == 2){
			// For air conditioners only, stores the default state keyed by the new remote's _id.
			List<Base> updateStatus = new ArrayList<Base>();
			AirRemoteStatus defaultStatus = buildAirStatus();
			Airstatus airstatus = new Airstatus();
			airstatus.onoff = defaultStatus.powerStatus;
			airstatus.mode = defaultStatus.airMode;
			airstatus.direction = defaultStatus.swingPosition;
			airstatus.speed = defaultStatus.windySpeed;
			airstatus.swing = defaultStatus.airSwing;
			airstatus.temperature = defaultStatus.airTemperature;
			airstatus.uid = userRemote._id;
			updateStatus.add(airstatus);
			try {
				SqlHelper.insertToDb(updateStatus);
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
			}
		
//		Activity 堆栈管理
		ActivityStack stack = ActivityStack.getInstance();
				
		// Closes the device-list and search screens left in the stack, so going back from the main
		// screen does not return to them.
		for (int i = 0; i < stack.activities.size(); i++) {
			//除去某个activity
			if(stack.activities.get(i).getClass().getSimpleName().equals("RemoteDeviceListActivity")){
					stack.activities.get(i).finish();
			}
			if(stack.activities.get(i).getClass().getSimpleName().equals("RemoteSearchList")){
					stack.activities.get(i).finish();
			}
		}
			// Logs an add event named after the device type, with the remote's name as a
			// parameter.
			if(GlobalVar.useUmeng){
				HashMap<String, String> map=new HashMap<String,String>();
				map.put("remotebrand ",RemotePannelPairActivity.this.userRemote.name);
				if (deviceType == 1){MobclickAgent.onEvent(this, "addtv", map);}
				else if (deviceType == 2){MobclickAgent.onEvent(this, "addac", map);}
				else if (deviceType == 3){MobclickAgent.onEvent(this, "addbox", map);}
				else if (deviceType == 5){MobclickAgent.onEvent(this, "addcdslr", map);}
			}
		Toast.makeText(RemotePannelPairActivity.this, R.string.hasSave, Toast.LENGTH_SHORT).show();
		intent.putExtra("whitch", 0);
		intent.putExtra("issave", 1);
		intent.putExtra("uid", userId);
		
		// Starts the main screen with the new _id, issave 1 and the uid, then finishes this
		// screen.
		intent.startAndFinish();
		}
	}
	
	@Override
	public void onResume() {
		// Restores the static handle in case it was cleared while another screen held it.
		if(instance==null)
			instance=this;

		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		if(GlobalVar.useUmeng){  
			MobclickAgent.onPause(this);  
		}
	}
	
}
