/*
 * Drives an air-conditioner code search for one brand: it loads how many candidate codes exist and
 * the first code, then a Timer steps through them, sending each code over infrared so the user can
 * watch the unit react. Codes are fetched one at a time. Each timer tick sends the code at the
 * shown position and asks for the next one. Later ticks do nothing until a reply callback has
 * stored that code and set searchReady. The user can pause, step among codes already fetched, open
 * a detailed test screen, or save the shown code as a new remote record. The position label,
 * currentPosition and searchResults together act as the shared cursor, and public static fields
 * hold the current code and status outside any instance.
 */
package com.rallatia.zjdj.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.common.log.LogUtil;
import com.hojy.hremotelib.AirRemoteStatus;
import com.lengjing.ktyaokong2.R;
import com.rallatia.zjdj.RemotePannelFragment;
import com.rallatia.zjdj.RemotePannelMainActivity;
import com.rallatia.zjdj.RemotePannelPairActivity;
import com.rallatia.zjdj.ShowTip;
import com.rallatia.zjdj.model.SearchItem;
import com.rallatia.zjdj.util.ToastUtil;
import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Airstatus;
import com.yaokongqi.hremote.data.sql.model.Base;
import com.yaokongqi.hremote.data.sql.model.Brand;
import com.yaokongqi.hremote.data.sql.model.Userremote;
import com.yaokongqi.hremote.util.ActivityIntent;
import com.yaokongqi.hremote.util.ActivityNavigator;
import com.yaokongqi.hremote.util.IrSender;
import com.yaokongqi.hremote.views.ActivityStack;
import com.yaokongqi.hremote.views.RemoteSampleActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteAutoSearchActivity extends RemoteSampleActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
	private static Handler handler;
	private int did;
	private int bid;
	private int uid;
	/**
	 * 1-based position of the shown code; its entry is searchResults.get(currentPosition-1).
	 */
	private int currentPosition = 1;
	/**
	 * Number of candidate codes from the count reply; stays 0 until searchCallback parses it.
	 */
	private int totalCount;
	public static int currentId = 0;
	public static JSONObject currentCodeJson;
	private Timer searchTimer;
	private TextView tvCurrentCount;
	/**
	 * Codes fetched so far, in search order; index i holds position i+1, so only positions up to
	 * its size can be shown or sent.
	 */
	private ArrayList<SearchItem> searchResults = new ArrayList<SearchItem>();
	private boolean searching;	
	private SearchItem currentItem;
	private boolean powerOn = false;	
	private TextView tvTip,tvStatus;
	public static String brandName;
	
	private ImageView btnPrevious;
	private ImageView btnNext;
	private ImageView btnSearchIcon;
	private LinearLayout btnSearchLayout;
	private Button btnTest;
	private Button btnAdd;
	private ImageView ivBack;
	private Vibrator vibrator;
	private TextView tvTitle;
	private Userremote userRemote;
	private Airstatus airStatus;
	public static AirRemoteStatus currentAirStatus;
	private boolean saveEnabled = true;
	/**
	 * Handshake between the timer thread and the reply callbacks: cleared before each request and
	 * set when a code arrives, so a tick that finds it false does nothing and the sweep waits for
	 * the network.
	 */
	private boolean searchReady;
	private RadioGroup speedGroup;
	/**
	 * Milliseconds between ticks; the speed buttons set 3000, 2200 or 1300.
	 */
	private int searchInterval = 3000;
	
	@Override
	protected void onDestroy() {
		// Cancelling here ends the Timer's background thread, which would otherwise keep firing
		// ticks after the activity is gone.
		searching=false;
		searchTimer.cancel();
		super.onDestroy();
	}

	
	private void sendAndRecord(JSONObject codeJson){
		
		// Key 100 takes the power branch of sendIrCode; the resulting currentAirStatus values are
		// then copied into the airStatus record for uid.
		sendIrCode(String.valueOf(100), this, codeJson);

		airStatus.uid = uid;
		airStatus.onoff = currentAirStatus.powerStatus;
		airStatus.temperature = currentAirStatus.airTemperature;
		airStatus.mode = currentAirStatus.airMode;
		airStatus.swing = currentAirStatus.airSwing;
		airStatus.speed= currentAirStatus.windySpeed;
		airStatus.direction= currentAirStatus.swingPosition;
	}
	
	/*设置搜索速度*/
	private void setSearchInterval(int speed) {
		// A running sweep is restarted rather than rescheduled because a cancelled java.util.Timer
		// cannot accept new tasks. The new SearchTask starts with firstRun set, so it resumes from
		// the shown position; the first tick comes after half an interval, e.g. after 1100 ms and
		// then every 2200 ms at middle speed.
		if(searchInterval!=speed){
			if(searching){
				searching=false;
				searchTimer.cancel();
				searchInterval = speed;			
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				searching=true;
				searchTimer = new Timer();
				searchTimer.schedule(new SearchTask(), searchInterval/2, searchInterval);
			}else{
				// When idle only the value changes; the next press of the search button schedules
				// with it.
				searchInterval = speed;
			}
		}
	}
	
	/**
	 * One tick of the sweep, run on the Timer thread; a tick acts only while searching and only
	 * once searchReady confirms the next code has been stored.
	 */
	private class SearchTask extends TimerTask{
		private boolean firstRun = true;
		
		@Override
		public void run() {
			if(searching&&searchReady){
				// 第一次运行时从当前显示的序号开始，之后逐个往后
				if( firstRun ){
					firstRun = false;
					// Reading the label lets a sweep resume where the user paused or stepped;
					// later ticks just advance by one.
					currentPosition = Integer.parseInt(tvCurrentCount.getText().toString());
				}else{
					currentPosition++;
				}
				
				// This runs on the timer thread, so the label is changed on the UI thread.
				runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						tvCurrentCount.setText(""+currentPosition);						
					}
				});
				
				vibrator.vibrate(50);
				// The entry exists because the previous reply was stored here: after sending
				// position 1, codeCallback stores its reply at index 1, which is sent as position
				// 2 on this tick.
				SearchItem searchItem = searchResults.get(currentPosition-1);
				int searchId = searchItem.getId();
				JSONObject codeJson = searchItem.getCodeJson();
				
				// Each call goes through the key-100 power branch of sendIrCode, which picks the
				// off code or the on codes by currentAirStatus.powerStatus; sending twice runs
				// that choice twice per tick.
				sendAndRecord(codeJson);
				sendAndRecord(codeJson);
				
				// Reaching totalCount ends the sweep and rewinds to position 1 with the first item
				// selected. No code follows the last one, so nothing more is requested.
				if(currentPosition >= totalCount){
					searching = false;
					searchTimer.cancel();
					currentItem = searchResults.get(0);
					currentId=currentItem.getId();
					currentCodeJson=currentItem.getCodeJson();
					currentPosition = 1;
					
					runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							tvCurrentCount.setText("1");
							Toast.makeText(RemoteAutoSearchActivity.this, "搜索信号完毕", Toast.LENGTH_LONG).show();
							btnSearchIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_icon));
							btnSearchLayout.setBackground(getResources().getDrawable(R.drawable.search_image_selector));
							tvStatus.setText("点击搜索图标开始搜索");
							tvTip.setText("电器有反应时请点击进入详细测试");
						}
					});
					return;
				}
				// Cleared before the request so following ticks skip until codeCallback stores the
				// reply; the id sent is that of the code just tried, and the reply fills the next
				// position.
				searchReady = false;
				requestSearch(RemoteAutoSearchActivity.this, brandName, searchId, codeCallback);
			}
		}		
	}
	
	/**
	 * Needs bindViews first, since refreshState writes the title view. The remote name is the
	 * first Brand row matching bid plus a fixed suffix; with no row the name stays unset.
	 */
	private void initData() {
		vibrator=(Vibrator) getSystemService(VIBRATOR_SERVICE);
		searchTimer = new Timer();
		userRemote = new Userremote();
		airStatus = new Airstatus();	
		// Resets the shared static status, so each search starts from the same default state.
		currentAirStatus = new AirRemoteStatus("off", "r", "25", "0", "0","0");
		
		final List<Base> brandDatas = SqlHelper.readFromDb(Brand.class, "bid=?", new String[]{String.valueOf(bid)}, null, "bid asc");
		if(brandDatas!=null&&brandDatas.size()>0){
			userRemote.name = ((Brand)brandDatas.get(0)).name+"空调";
		}		
		refreshState();
	}
	
	private void refreshState(){
		// Fewer than two codes, including the 0 before the count arrives, turns on the loading
		// indicator.
		if(totalCount<2){
			ActivityNavigator.setLoading(true);
		}
		updateTitle(totalCount);
	}
	
	private void bindViews(){
		tvTip = (TextView) findViewById(R.id.text2);
		tvStatus = (TextView) findViewById(R.id.text);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnPrevious = (ImageView) findViewById(R.id.btn_previous);
		btnPrevious.setOnClickListener(this);
		btnNext = (ImageView) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		tvCurrentCount = (TextView) findViewById(R.id.tv_current_count);
		// Shows position 1 before any code is loaded.
		tvCurrentCount.setText(""+currentPosition);
		btnSearchIcon = (ImageView) findViewById(R.id.btn_seach);
		btnSearchLayout = (LinearLayout) findViewById(R.id.btn_seach_ll);
		btnSearchLayout.setOnClickListener(this);
		btnTest = (Button) findViewById(R.id.btn_test);
		btnTest.setOnClickListener(this);
				
		btnAdd = (Button) findViewById(R.id.btn_add);
		// Saving goes through a debounced listener so repeated taps within five seconds do not
		// insert several remotes.
		btnAdd.setOnClickListener(new DebouncedClickListener() {
			@Override
			protected void onValidClick(View v) {
				finishSearch();				
			}
		});
		
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		
		speedGroup = (RadioGroup) findViewById(R.id.speed_group);
		speedGroup.setOnCheckedChangeListener(this);		
		// The explicit call after check repeats the same speed, which returns early in
		// setSearchInterval, so the interval ends at 2200 ms either way.
		speedGroup.check(R.id.rbtn_Mspeed);
		onCheckedChanged(speedGroup, R.id.rbtn_Mspeed);
	}

	// 更新标题
	private void updateTitle(int totalCount) {
		String title = userRemote.name + "遥控器-搜索"+"("+totalCount+")";
		// The fixed suffix plus the parentheses and at least one digit already make nine
		// characters, so the smaller size is always applied.
		if(title.length()>7){
			tvTitle.setTextSize(18);
		}
		tvTitle.setText(title);
	}

	private void showPrevious(){
		// While a sweep runs, the first press only pauses it; stepping needs another press.
		if(searching){
			searching=false;
			searchTimer.cancel();

			btnSearchIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_icon));
			btnSearchLayout.setBackground(getResources().getDrawable(R.drawable.search_image_selector));
		}else{
			// Re-reads the shown position so stepping starts from what the user sees.
			currentPosition = Integer.parseInt(tvCurrentCount.getText().toString());
			if(currentPosition<=1){
				ToastUtil.show(RemoteAutoSearchActivity.this, "没有上一个了");
			}else{
				currentPosition-- ;
				tvCurrentCount.setText(""+currentPosition);
				// Stepping selects the entry and publishes it through the static currentId and
				// currentCodeJson, but sends nothing.
				currentItem = searchResults.get(currentPosition-1);
				currentId=currentItem.getId();
				currentCodeJson=currentItem.getCodeJson();						
			}
		}
	}
	
	private void showNext(){
		if(searching){
			searching=false;
			searchTimer.cancel();
			btnSearchIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_icon));
			btnSearchLayout.setBackground(getResources().getDrawable(R.drawable.search_image_selector));
		}else{
			currentPosition = Integer.parseInt(tvCurrentCount.getText().toString());
			// Forward steps are limited by totalCount and by the codes already fetched; e.g. with
			// 3 of 10 fetched, position 3 shows a prompt to use the automatic search instead.
			if(currentPosition>=totalCount){
				ToastUtil.show(RemoteAutoSearchActivity.this, "没有更多了");
			}else{
				if(currentPosition < searchResults.size()){
					currentPosition++;
					tvCurrentCount.setText(""+currentPosition);
					currentItem = searchResults.get(currentPosition-1);
					currentId = currentItem.getId();
					currentCodeJson = currentItem.getCodeJson();
				}else{
					ToastUtil.show(RemoteAutoSearchActivity.this, "请点击自动搜索按键");
				}
			}
		}
	}

	/**
	 * Stops the sweep, then opens a tip screen when checkFirstPair reports a first pairing, and
	 * the pairing screen otherwise; both receive the ids, the total and the shown position.
	 */
	private void openPairActivity() {
		searching=false;
		searchTimer.cancel();
		btnSearchIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_icon));
		btnSearchLayout.setBackground(getResources().getDrawable(R.drawable.search_image_selector));
		ActivityIntent i;
		if (!checkFirstPair()) {
			i = new ActivityIntent(this, RemotePannelPairActivity.class);
		}
		else {
			i = new ActivityIntent(this, ShowTip.class);
			i.putExtra("whichtip", 0);
		}
		int shownPosition = Integer.parseInt(tvCurrentCount.getText().toString());		
		i.addFlags(ActivityIntent.FLAGS);
		i.putExtra("did", did);
		i.putExtra("uid", uid);
		i.putExtra("bid", bid);
		i.putExtra("mTotalPairCount", totalCount);
		i.putExtra("current", shownPosition);
		int previousId = 0;						
		if (shownPosition==1) {
			previousId=0;
		}else {
			// Id of the entry before the shown one: shown position 4 reads searchResults.get(2);
			// position 1 has no predecessor and sends 0.
			previousId=searchResults.get(shownPosition-1-1).getId();
		}		
		i.putExtra("currentcount", shownPosition);
		i.putExtra("previousItem_NextId", previousId);
		ActivityNavigator.startIntent(RemoteAutoSearchActivity.this, i);	
	}
	
	/**
	 * Returns true when no pairing was counted yet or the stored version differs from the current
	 * one; only then is pair_count incremented. The current version is always stored, so the next
	 * call with the same version returns false.
	 */
	private boolean checkFirstPair() {		
		boolean isFirstPair = false;
		SharedPreferences preferences = getSharedPreferences("isFirstStart", MODE_WORLD_READABLE);
		SharedPreferences.Editor editor = preferences.edit();
		int count = preferences.getInt("pair_count", 0);
		// getAppVersion gives an empty string when the lookup fails, which is then stored and
		// compared like any version.
		String oldVersion=preferences.getString("version", "");
		String version=getAppVersion();
		if (count == 0||!oldVersion.equals(version)) {
			editor.putInt("pair_count", count + 1);
			isFirstPair = true;
		}
		
		editor.putString("version", version);
		
		editor.commit();
		return isFirstPair;
	}
	
	public static void requestSearch(final Context context, final String bname, final int brandid, final Callback callback){
		
		// When fetchFromCache returns true no request is made; otherwise the request runs on a new
		// thread.
		if(ActivityNavigator.fetchFromCache(bname, brandid, callback)){
			return;
		}
		// The static handler is replaced on every request and bound to the main looper; its own
		// handleMessage ignores messages, and callback is passed to sendRequest separately.
		handler = new Handler(context.getMainLooper()){

			public void handleMessage(Message msg) {
				
			}
		};

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// brandid carries whatever id the caller passes; SearchTask passes the id of the
				// code it just sent.
				IrSender.sendRequest(context, bname, "7", String.valueOf(brandid), handler, callback);				
			}
		}).start();		
	}
	/**
	 * 品牌数据返回时在线程中获取搜索内容所需的条数
	 * */
	Callback searchCallback = new Callback() {
		// Handles the count reply. A parse failure leaves totalCount at its previous value, yet
		// the first code is still requested; a null message only shows a toast.
		@Override
		public boolean handleMessage(Message msg) {
			if (msg!=null&&msg.obj!=null) {
				String result = (String)msg.obj;
				try {
					JSONObject countJson = new JSONObject(result);
					totalCount = (Integer)countJson.get("count");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				refreshState();
				
				// brandName is static and reused by every later requestSearch from the timer.
				brandName = Brand.getBrand(bid).name;
				Callback callback =  new Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						if (msg!=null) {
							// Reads the shared IrSender.result rather than the message payload and
							// appends it as position 1 before setting searchReady.
							JSONObject result = IrSender.result;
							if (result!=null) {														
								currentId=result.optInt("id");
								currentCodeJson=result;
								RemotePannelFragment.codeJson=currentCodeJson;
								searchResults.add(new SearchItem(currentId, currentCodeJson));
								//每发回一个数据后做一个标记，给线程做进一步索取下一个数据
								searchReady = true;
							}
						}
						return true;
					}
				};
				// Kept false until the first code arrives, so a sweep started early waits.
				searchReady = false;
				ActivityNavigator.loadBrandData(RemoteAutoSearchActivity.this, brandName, 0,callback);
			}else {
				ToastUtil.show(RemoteAutoSearchActivity.this, "没有该数据的内容");
			}
			return false;
		}
	};
	
	/**
	 * Stores each requestSearch reply at index currentPosition, which is position
	 * currentPosition+1, the one after the code just sent. An existing entry there, as after
	 * stepping back and sweeping again, is replaced; an index past the end throws and the code is
	 * appended instead.
	 */
	Callback codeCallback = new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			JSONObject result = IrSender.result;
			if (result!=null) {
				currentId=result.optInt("id");
				currentCodeJson=result;
				// Also handed to the panel fragment, which then holds the latest fetched code.
				RemotePannelFragment.codeJson=currentCodeJson;
				
				// 该位置已有数据则替换，否则追加
				try {
					SearchItem item = searchResults.get(currentPosition);
					if(item!=null){
						searchResults.set(currentPosition, new SearchItem(currentId, currentCodeJson));
					}
				} catch (IndexOutOfBoundsException e) {
					searchResults.add(new SearchItem(currentId, currentCodeJson));
				}
				
				//每发回一个数据后做一个标记，给线程做进一步索取下一个数据
				searchReady = true;
			}
			return true;
		}
	};
	
	/**
	 * Inserts a user remote holding the shown code, or an empty JSON object when that position has
	 * no entry, then re-reads all remotes by ascending _id. Rows whose _id equals uid get tvid set
	 * to the highest _id. If no rows are read, the method ends after the insert without
	 * navigating.
	 */
	final private void saveRemote(){
		ActivityIntent intent = new ActivityIntent(this, RemotePannelMainActivity.class);
		userRemote.rtype = 1;
		userRemote.did = did;
		userRemote.tvid = 0;
		int shownPosition = Integer.parseInt(tvCurrentCount.getText().toString());
		JSONObject codeJson = null;
		try {
			codeJson = searchResults.get(shownPosition-1).getCodeJson();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (codeJson==null) {
			codeJson=new JSONObject();
		}
		userRemote.json = codeJson.toString();
		List<Base> insertRows = new ArrayList<Base>();
		insertRows.add(userRemote);
		try {
			SqlHelper.insertToDb(insertRows);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Userremote row = null;		
		List<Base> rows = SqlHelper.readFromDb(Userremote.class, null, null, null, "_id ASC");
		if (rows!=null&&rows.size()>0) {
			List<Base> updateRows = new ArrayList<Base>();
			for (int i = 0; i < rows.size(); i++) {
				row = (Userremote)rows.get(i);
				if (row._id==uid) {					
					// Because rows are ordered by ascending _id, the last row holds the highest
					// one.
					int lastId = ((Userremote)rows.get(rows.size()-1))._id;
					row.tvid = lastId;
					updateRows.add(row);
				}
			}
			// After the loop row is the last row read, the one with the highest _id.
			// Its _id becomes its sort value and the "_id" extra.
			int currentId = row._id;
			row.sort=currentId ;
			intent.putExtra("_id", currentId);
			updateRows.add(row);
			try {
				SqlHelper.updateDb(updateRows);
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<Base> statusList = new ArrayList<Base>();
			// The saved status is a fresh default from buildAirStatus, not the state changed
			// during the search, and it is tied to the last row's _id.
			AirRemoteStatus airRemoteStatus = buildAirStatus();
			Airstatus status = new Airstatus();
			status.onoff = airRemoteStatus.powerStatus;
			status.mode = airRemoteStatus.airMode;
			status.direction = airRemoteStatus.swingPosition;
			status.speed = airRemoteStatus.windySpeed;
			status.swing = airRemoteStatus.airSwing;
			status.temperature = airRemoteStatus.airTemperature;
			status.uid = row._id;
			statusList.add(status);
			try {
				SqlHelper.insertToDb(statusList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Closes the device list and search list screens still on the activity stack before
			// opening the panel.
			ActivityStack stack = ActivityStack.getInstance();
			for (int i = 0; i < stack.activities.size(); i++) {
				if(stack.activities.get(i).getClass().getSimpleName().equals("RemoteDeviceListActivity")){
					stack.activities.get(i).finish();
				}

				if(stack.activities.get(i).getClass().getSimpleName().equals("RemoteSearchList")){
					stack.activities.get(i).finish();
				}
			}
			// Restores the flag cleared by finishSearch; this runs only when rows were read.
			saveEnabled = true;

			Toast.makeText(this, R.string.hasSave, Toast.LENGTH_SHORT).show();
			intent.putExtra("whitch", 0);
			intent.putExtra("issave", 1);
			intent.putExtra("uid", uid);
			intent.start();
		}
	}

	public AirRemoteStatus buildAirStatus(){
		// Same default as initData sets for currentAirStatus.
		return new AirRemoteStatus("off", "r", "25", "0", "0", "0");
	}
	/*红外发射方法*/
	public void sendIrCode(String key, Context context, JSONObject curAcCodeJson){
		if(curAcCodeJson==null){
			LogUtil.log("kongtiao","cur ac Code Json is null!! ,return");
			return;
		}
		int codeVersion = curAcCodeJson.optInt("v");
		String acCodeJsonStr = curAcCodeJson.optString("rc_command");
		JSONObject codeObj = null;
		try {
			// rc_command is itself a JSON string, so it is parsed again; a parse failure logs and
			// sends nothing.
			codeObj = new JSONObject(acCodeJsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.log("kongtiao", e.getMessage());
			return;
		}

		if (codeVersion == 3) {		
			switch(Integer.valueOf(key)){
			case 100:
				if(currentAirStatus.powerStatus.equals("on")){
					currentAirStatus.setPower("off");
					String offCodeObj = codeObj.optJSONObject("off").optString("src");
					powerOn=false;	
					LogUtil.log("kongtiao-sendCode", "key:"+ "off"+ "  cmd: "+offCodeObj);					
					IrSender.send(context,offCodeObj);
					return;
				}else{
					powerOn=true;
					currentAirStatus.setPower("on");
				}break;
			}
			
			if(powerOn){				
				JSONObject onCodeObj = codeObj.optJSONObject("on");
				if(onCodeObj!=null){
					String onCodeObjStr = onCodeObj.optString("src");
					LogUtil.log("kongtiao-sendCode", "key:"+ "on"+ "  cmd: "+onCodeObjStr);
					IrSender.send(context, onCodeObjStr);
					
					LogUtil.log("kongtiao", codeObj.toString());
					JSONObject defaultStateCodeObj = codeObj.optJSONObject("r_s0_25_u1_l0_p0");
					if (defaultStateCodeObj != null) {
						String defaultStateCodeObjStr = defaultStateCodeObj.optString("src");
						LogUtil.log("kongtiao-sendCode", "key:"+ "r_s0_25_u1_l0_p0"+ "  cmd: "+defaultStateCodeObjStr);
						IrSender.send(context, defaultStateCodeObjStr);
						// powerOn is cleared only when the default state code exists; otherwise it
						// stays set and the next call with another key sends the on code again
						// instead of a state code.
						powerOn=false;
					}
				}
			}else{
				// State key built from the current values, e.g. mode r, speed 0, temperature 25,
				// swing 0, position 0 gives r_s0_25_u0_l0_p0; a missing entry sends nothing.
				String stateKey = currentAirStatus.airMode+"_s"+currentAirStatus.windySpeed+"_"+currentAirStatus.airTemperature+"_u"+currentAirStatus.airSwing+"_l"+currentAirStatus.swingPosition+"_p0";
				JSONObject stateCodeObj = codeObj.optJSONObject(stateKey);
				if(stateCodeObj==null){
					
				}else{
					String stateCodeObjStr = stateCodeObj.optString("src");
					if(stateCodeObjStr!=null){
						LogUtil.log("kongtiao-sendCode", "key:"+ stateKey+ "  cmd: "+stateCodeObjStr);
						IrSender.send(context, stateCodeObjStr);	
					}						
				}
			}
		} else if (codeVersion == 1) {
			switch(Integer.valueOf(key)){
			case 100:
				
				if(currentAirStatus.powerStatus.equals("on")){
					currentAirStatus.setPower("off");
					String offCodeObj = codeObj.optJSONObject("off").optString("src");
					powerOn=false;	
					LogUtil.log("kongtiao-sendCode", "key:"+ "off"+ "  cmd: "+offCodeObj);					
					IrSender.send(context,offCodeObj);
					return;
				}else{
					powerOn=true;
					currentAirStatus.setPower("on");
				}break;
			}
			
			if(powerOn){				
				JSONObject onCodeObj = codeObj.optJSONObject("on");
				if(onCodeObj!=null){
					String onCodeObjStr = onCodeObj.optString("src");
					LogUtil.log("kongtiao-sendCode", "key:"+ "on"+ "  cmd: "+onCodeObjStr);					
					IrSender.send(context, onCodeObjStr);
					// Version 1 uses the short key form built below, so ar25 is mode r at 25.
					JSONObject defaultStateCodeObj = codeObj.optJSONObject("ar25");
					if (defaultStateCodeObj != null) {
						String defaultStateCodeObjStr = defaultStateCodeObj.optString("src");
						LogUtil.log("kongtiao-sendCode", "key:"+ "ar25"+ "  cmd: "+defaultStateCodeObjStr);					
						IrSender.send(context,defaultStateCodeObjStr);
					}
					// Unlike version 3, powerOn is cleared whenever the on code exists.
					powerOn=false;	
				}
			}else{
				// E.g. mode r and temperature 25 give ar25; a missing entry sends nothing.
				String stateKey = "a"+ currentAirStatus.airMode+currentAirStatus.airTemperature;
				JSONObject stateCodeObj = codeObj.optJSONObject(stateKey);
				if(stateCodeObj==null){
					
				}else{
					String stateCodeObjStr = stateCodeObj.optString("src");
					if(stateCodeObjStr!=null){
						LogUtil.log("kongtiao-sendCode", "key:"+ stateKey+ "  cmd: "+stateCodeObjStr);
						IrSender.send(context, stateCodeObjStr);	
					}						
				}
			}
		}
	}
	
	/**
	 * Returns this package's versionName, or an empty string if the lookup throws.
	 */
	public String getAppVersion() {
		PackageInfo info;
		String version = "";
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = info.versionName;						
		} catch (Exception e) {
			version="";
			e.printStackTrace();
		}
		return version;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.btn_previous:
			showPrevious();
			break;
		case R.id.btn_next:
			showNext();
			break;
		case R.id.btn_test:
			openPairActivity();
			break;
		// The search area toggles the sweep and both branches re-read the shown position. Starting
		// needs a new Timer because a cancelled one cannot schedule again, and the first tick
		// comes after 200 ms.
		case R.id.btn_seach_ll:
			tvStatus.setText("空调有嘀嘀声响应请点击暂停");
			tvTip.setText("进入详细页面测试无效后，请手动向前移动下一个序号再测试");			
			if (searching) {
				searching=false;
				searchTimer.cancel();
				currentPosition = Integer.parseInt(tvCurrentCount.getText().toString());
				btnSearchIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_icon));
				btnSearchLayout.setBackground(getResources().getDrawable(R.drawable.search_image_selector));
			}else {
				btnSearchIcon.setImageDrawable(getResources().getDrawable(R.drawable.pause_icon));
				btnSearchLayout.setBackground(getResources().getDrawable(R.drawable.search_image_selector2));
				currentPosition = Integer.parseInt(tvCurrentCount.getText().toString());
				searching=true;
				searchTimer = new Timer();		
				searchTimer.schedule(new SearchTask(), 200, searchInterval);
			}
			break;
		}	
	}

	@Override
	public void onBackPressed() {
		// Stops the sweep and restores the idle texts before leaving.
		searching=false;
		searchTimer.cancel();
		tvStatus.setText("点击搜索图标开始搜索");
		tvTip.setText("电器有反应时请点击进入详细测试");
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// A setting of 0 selects reverse portrait.
		if (ContextWrap.getSettings().screenPORTRAIT==0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}
		// Registered on the shared stack so other screens can find and finish it.
		ActivityStack.getInstance().activities.add(this);
		did = getIntent().getIntExtra("did",0);
		bid = getIntent().getIntExtra("bid", 0);
		uid = getIntent().getIntExtra("uid",0);
		// bindViews must precede initData, which writes the title view; searchReady is cleared
		// before loading so no tick sends until the first code is stored.
		bindViews();
		initData();
		searchReady = false;
		// This load, answered by searchCallback, yields the count; searchCallback then issues a
		// second load with 0 for the first code.
		ActivityNavigator.loadBrandData(RemoteAutoSearchActivity.this, Brand.getBrand(bid).name, -1,searchCallback);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {		
		switch (checkedId) {
		case R.id.rbtn_Lspeed:
			setSearchInterval(3000); break;
		case R.id.rbtn_Mspeed:
			setSearchInterval(2200); break;
		case R.id.rbtn_Hspeed:
			setSearchInterval(1300); break;
		}
	}
	
	/**
	 * Passes a click to onValidClick only when more than 5000 ms have passed since the last
	 * accepted one; ignored clicks do not restart the window, so taps at 0, 3000 and 6000 ms
	 * accept the first and last.
	 */
	public abstract class DebouncedClickListener implements View.OnClickListener {
	    private long lastClickTime = 0L;

	    protected void onValidClick(View v) {}

	    @Override
	    public void onClick(View v) {
	        long clickTime = Calendar.getInstance().getTimeInMillis();
	        if (clickTime - lastClickTime > 5000) {
	            lastClickTime = clickTime;
	            onValidClick(v);
	        } 
	    }
	}
	
	/**
	 * Stops any sweep and resets the button before saving, so no tick sends while the record is
	 * written.
	 */
	final void finishSearch(){	
		saveEnabled = false;
		searching=false;
		searchTimer.cancel();
		btnSearchIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_icon));
		btnSearchLayout.setBackground(getResources().getDrawable(R.drawable.search_image_selector));
		saveRemote();
	}
	
}
