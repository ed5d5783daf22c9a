/*
 * Shows a remote-control panel in a vertical pager, and for the air-conditioner type installs a
 * one-page adapter with power, mode, speed and swing buttons plus a temperature dial. A press goes
 * through handleClick. With the audio switch on, the key's hex code is parsed and a background
 * loop runs. Otherwise sendIrCode updates the shared airStatus from the key value, builds a lookup
 * key into the pairing activity's code table and sends the matching "src" through IrSender; the
 * page is then redrawn and, for a positive uid, saved. The busy, repeating and longPressing flags
 * are shared between the UI thread and the loop thread.
 */
package com.rallatia.zjdj;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.log.LogUtil;
import com.hojy.hremotelib.AirRemoteStatus;
import com.lengjing.ktyaokong2.R;
import com.umeng.analytics.MobclickAgent;
import com.rallatia.zjdj.circlePannel.MyCircleView;
import com.rallatia.zjdj.circlePannel.MyImageButton;
import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.GlobalVar;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Airstatus;
import com.yaokongqi.hremote.data.sql.model.Base;
import com.yaokongqi.hremote.util.AudioUtil;
import com.yaokongqi.hremote.util.IrSender;
import com.yaokongqi.hremote.views.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemotePannelFragment extends Fragment {
	private Button downButton;
	private Button upButton;
	/**
	 * Compared with "AC" in onCreateView, so it must be set before the view is created; it is
	 * saved under the key "TestFragment:Content".
	 */
	public String pannelType;
	private VerticalViewPager viewPager;
	/**
	 * Current AC state shared by the dial and sendIrCode; the adapter copies it into its Airstatus
	 * after each send, for drawing and storage.
	 */
	public AirRemoteStatus airStatus;
	public static JSONObject codeJson;
	/**
	 * Set by the power key when turning on; read and cleared right after the key switch in
	 * sendIrCode to choose the power-on frames instead of a state frame.
	 */
	boolean powerOn = false;

	// 遥控震动设置
	private boolean vibrateEnabled;
	// 重复发送线程是否在运行
	private boolean repeating = false;
	/**
	 * Written by the audio path with the last parsed key code.
	 */
	private short lastCode = 0;
	/**
	 * Cleared by loadStatus the first time it runs with a positive uid.
	 */
	private boolean firstLoad = true;
	private boolean sending = false;
	private boolean longPressing = false;
	/**
	 * While true, handleClick drops presses; handleClick and sendKey set it, and the IR path, the
	 * no-code audio case or the repeat loop clear it.
	 */
	private boolean busy = false;
	/**
	 * Database id of the remote; 0 (the default) means no state is read or written.
	 */
	private int uid;
	private int pannelKind;

	/**
	 * Bound to both arrow buttons in onCreateView, which it tells apart by identity.
	 */
	private View.OnClickListener arrowListener = new ArrowClickListener();
	public ViewPager.OnPageChangeListener pageListener = new PageChangeListener();
	public View.OnClickListener keyListener = new KeyClickListener();
	private View.OnTouchListener vibrateListener = new VibrateTouchListener();
	private View.OnLongClickListener longClickListener = new LongClickListener();

	public Vibrator vibrator;

	/**
	 * Arguments follow the order loadStatus uses (on/off, mode, temperature, speed, swing,
	 * direction): off, cooling "r", 25, speed 0, swing 0, position 0.
	 */
	public RemotePannelFragment() {
		// 默认空调状态
		airStatus = new AirRemoteStatus("off", "r", "25", "0", "0", "0");
	}

	// 按键震动处理
	class VibrateTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The vibrator is fetched on every touch and kept in the public field.
			vibrator = (Vibrator) getActivity().getSystemService(
					Context.VIBRATOR_SERVICE);
			// Only the press-down of the four AC buttons vibrates, for 50 ms, and only when the
			// preference is on; returning false on every path lets the click listeners still
			// receive the gesture.
			if (vibrateEnabled && event.getAction() == MotionEvent.ACTION_DOWN) {
				int id = v.getId();
				switch (id) {
				case R.id.btn_ac_power:
					vibrator.vibrate(50);
					break;
				case R.id.btn_ac_speed:
					vibrator.vibrate(50);
					break;
				case R.id.btn_ac_mode:
					vibrator.vibrate(50);
					break;
				case R.id.btn_ac_autowind:
					vibrator.vibrate(50);
					break;
				}
				return false;
			}
			return false;
		}
	}

	/**
	 * A one-page adapter; its view fields always point at the most recently inflated page, and
	 * status holds the state last drawn or loaded.
	 */
	private class AcPagerAdapter extends PagerAdapter {
		private ImageView powerButton;

		private MyImageButton modeButton;

		private MyImageButton speedButton;

		private ImageView autoWindIcon;

		private MyImageButton autoWindButton;

		private TextView textLabel;

		private TextView tempText = null;
		private ImageView modeIcon = null;
		private ImageView speedIcon = null;

		/**
		 * Mirror of airStatus in database form; refreshView draws from it and saveStatus stores
		 * it.
		 */
		private Airstatus status = new Airstatus();

		// 指盘中间带摇杆的图片控件
		private MyCircleView circleView;

		// 摇杆的圆点
		private ImageView diskPoint;
		// 中间正圆形小游标
		private ImageView focusImage;
		// 背景圆环指针
		private ImageView hoopImage;
		// 红外指示灯
		private ImageView lightImage;

		public View.OnClickListener clickListener = new AcClickListener();

		/**
		 * The dial reports degrees in the 16 to 30 range that instantiateItem sets; each degree
		 * turns the knob 18 degrees, so 20 gives (20-16)*18 = 72 degrees, with the focus dot at
		 * 67.
		 */
		MyCircleView.OnDegreeChangeListener degreeListener = new MyCircleView.OnDegreeChangeListener() {

			@Override
			public void onDegreeChange(int s, MotionEvent event) {

				// While the unit is off the dial changes nothing, neither the text nor the page's
				// state.
				if (status.onoff == null || status.onoff.equals("off")) {
					// 如果开关为关闭,不调用温度设置
					return;
				}

				// 设置温度
				tempText.setText(String.valueOf(s));

				// 16度对应起始角度,每升高一度旋转18度
				float rotation = (s - 16) * 18;

				// 改变圆点的角度
				diskPoint.setRotation(rotation);

				// 将中心小圆点指示位置设置为略微偏左一点点
				focusImage.setRotation(rotation - 5f);
				// Dragging changes only the shared temperature; on release the dial goes through
				// handleClick like a button, so the send, redraw and save happen once per gesture.
				airStatus.setTemperature(String.valueOf(s));

				// 修改ac数据库相关信息
				if (event.getAction() == MotionEvent.ACTION_UP) {
					handleClick(circleView);
				}
			}
		};

		public AcPagerAdapter() {

		}

		class AcClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				handleClick(v);
			}
		}

		private void handleClick(View v) {
			// Presses arriving while a send is in progress are dropped. In the audio branch busy
			// stays set until the repeat loop finishes, or is cleared at once for a key with no code.
			if (busy) {
				return;
			}
			busy = true;
			// The audio switch picks the path: audio output with a repeat loop, or a single local
			// IR send followed by redraw and save.
			if (ContextWrap.getSettings().audioswitch) {
				AudioUtil.prepare();
				String code = AcButtonHelper.getButtonCode(v);

				if (GlobalVar.useUmeng) {
					// 友盟统计
					HashMap<String, String> statMap = new HashMap<String, String>();
					statMap.put("key", AcButtonHelper.getButtonName(v));
					MobclickAgent.onEvent(getActivity(), "useac", statMap);
				}
				// The code is hex, and an empty code becomes "-1". "1A" gives 26, but the short
				// cast wraps large values: "FFFF" gives 65535, which casts to -1 and is handled
				// like an empty code.
				short buttonCode = (short) Integer.parseInt(
						(code.equals("") ? "-1" : code), 16);
				if (buttonCode != -1) {
					lastCode = buttonCode;
					// At most one loop thread starts; presses while it runs only replace lastCode.
					if (!repeating) {
						repeating = true;
						new Thread(repeatRunnable).start();
					}
				} else {
					busy = false;
				}
			} else {
				// 本地红外发射
				String code = AcButtonHelper.getButtonCode(v);
				
				LogUtil.d("kongtiao-RPannelFrag", code);
				// sendIrCode changes airStatus before the copy below, so the drawn and saved
				// status match the frame just sent.
				reset();
				sendIrCode(code, getActivity());
				
				// 如果需要记录空调状态
				status.uid = uid;
				status.onoff = airStatus.powerStatus;
				status.temperature = airStatus.airTemperature;
				status.mode = airStatus.airMode;
				status.swing = airStatus.airSwing;
				status.speed = airStatus.windySpeed;
				status.direction = airStatus.swingPosition;
				refreshView(status);
				// A panel made without a uid keeps its state only in memory.
				if (uid > 0) {
					saveStatus(status);
				}
				busy = false;
			}
		}

		/**
		 * Maps mode letters and speed digits to drawables; the two sets don't overlap, so one
		 * method serves both. Speed "0" (auto) shows the text label, hides the speed icon and
		 * returns the marker 1, not a resource. Any unknown value returns 0, which leaves the icon
		 * unchanged.
		 */
		private int iconFor(String keycode) {
			int resid = 0;
			if (keycode.equals("a")) {
				resid = R.drawable.ac_auto;
			} else if (keycode.equals("r")) {
				resid = R.drawable.ac_zhileng;
			} else if (keycode.equals("d")) {
				resid = R.drawable.ac_chushi;
			} else if (keycode.equals("w")) {
				resid = R.drawable.ac_tongfen;
			} else if (keycode.equals("h")) {
				resid = R.drawable.ac_zhire;
				// speed 图片资源
			} else if (keycode.equals("2")) {
				resid = R.drawable.speed_m;
			} else if (keycode.equals("1")) {
				resid = R.drawable.speed_s;
				// 文字显示自动时修改
			} else if (keycode.equals("0")) {
				textLabel.setVisibility(View.VISIBLE);
				speedIcon.setVisibility(View.INVISIBLE);
				resid = 1;
			} else if (keycode.equals("3")) {
				resid = R.drawable.speed_l;
			}
			return resid;
		}

		/**
		 * 设置界面状态
		 * 
		 * @param status
		 */
		private final void refreshView(Airstatus status) {

			// These stay 0 when the unit is off, so neither icon nor ring background is changed by
			// the id switch below.
			int modeIconId = 0;
			int speedIconId = 0;

			Airstatus emptyStatus = new Airstatus();
			if (null != status) {

				// Off is drawn from a blank Airstatus whose fields are a single space, so the
				// temperature text shows blank rather than the stored value.
				if (status.onoff == null
						|| (status.onoff != null && status.onoff
								.equals("off"))) {
					// 开关关闭界面
					emptyStatus.temperature = " ";
					emptyStatus.mode = " ";
					emptyStatus.speed = " ";

					lightImage.setImageResource(R.drawable.ir_light_off);
					autoWindIcon.setVisibility(View.INVISIBLE);
					AcPagerAdapter.this.speedIcon
							.setVisibility(View.INVISIBLE);
					AcPagerAdapter.this.modeIcon
							.setVisibility(View.INVISIBLE);
					hoopImage.setImageResource(R.drawable.ac_close_bg);

					status = emptyStatus;
				} else {
					// 界面为打开状态
					lightImage.setImageResource(R.drawable.ir_light_on);
					modeIconId = iconFor(status.mode);
					speedIconId = iconFor(status.speed);
					AcPagerAdapter.this.speedIcon
							.setVisibility(View.VISIBLE);
					AcPagerAdapter.this.modeIcon
							.setVisibility(View.VISIBLE);
					autoWindIcon.setVisibility(View.VISIBLE);
					// Swing "0" shows the closed-direction icon; any other value shows the open
					// one.
					if (status.swing.equals("0")) {
						autoWindIcon
								.setImageResource(R.drawable.direction_close);
					} else {
						autoWindIcon
								.setImageResource(R.drawable.direction_open);
					}
				}
				// 温度
				tempText.setText(status.temperature);
				// 空调图标
				if (modeIconId != 0) {
					AcPagerAdapter.this.modeIcon
							.setImageResource(modeIconId);
					switch (modeIconId) {
					case R.drawable.ac_zhire:
						hoopImage.setImageResource(R.drawable.ac_hot_bg);
						break;
					case R.drawable.ac_zhileng:
						hoopImage.setImageResource(R.drawable.ac_cold_bg);
						break;
					case R.drawable.ac_auto:
						hoopImage.setImageResource(R.drawable.ac_auto_bg);
						break;
					case R.drawable.ac_chushi:
						hoopImage.setImageResource(R.drawable.ac_chushi_bg);
						break;
					case R.drawable.ac_tongfen:
						hoopImage.setImageResource(R.drawable.ac_nature_bg);
						break;
					}
				}

				// 设置风速
				if (speedIconId != 0) {

					// 风速图标
					AcPagerAdapter.this.speedIcon
							.setImageResource(speedIconId);
				}
				// 隐藏文字标签
				if (speedIconId != 1) {
					textLabel.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * POSITION_NONE makes the pager treat the page as gone on notifyDataSetChanged, so it is
		 * inflated again.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Each call rebinds all the adapter's view fields to the new page, so listeners and
		 * refreshView act on the latest page only.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.d("ACPagerAdapter", "instantiateItem:" + position);
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup acView = (ViewGroup) inflater.inflate(R.layout.ac,
					container, false);

			powerButton = (ImageView) acView.findViewById(R.id.btn_ac_power);
			autoWindButton = (MyImageButton) acView
					.findViewById(R.id.btn_ac_autowind);
			modeButton = (MyImageButton) acView.findViewById(R.id.btn_ac_mode);

			textLabel = (TextView) acView.findViewById(R.id.tv_text);

			speedButton = (MyImageButton) acView
					.findViewById(R.id.btn_ac_speed);
			tempText = (TextView) acView.findViewById(R.id.tv_ac_tmp);
			modeIcon = (ImageView) acView.findViewById(R.id.tv_ac_mode);
			speedIcon = (ImageView) acView.findViewById(R.id.tv_ac_speed);
			powerButton.setOnClickListener(clickListener);
			autoWindButton.setOnClickListener(clickListener);
			modeButton.setOnClickListener(clickListener);
			speedButton.setOnClickListener(clickListener);

			autoWindIcon = (ImageView) acView
					.findViewById(R.id.btn_ac_autowind_icon);

			// 指盘中间带摇杆的图片控件
			circleView = (MyCircleView) acView.findViewById(R.id.myCircleView);
			// 摇杆的图片
			diskPoint = (ImageView) acView
					.findViewById(R.id.imageView_disk_point);

			// 中间小圆指针
			focusImage = (ImageView) acView
					.findViewById(R.id.imageView_focus);

			// 阴影圆环图
			hoopImage = (ImageView) acView.findViewById(R.id.imageView_hoop);
			// 红外指示灯
			lightImage = (ImageView) acView.findViewById(R.id.ir_light);

			// 绑定按钮震动
			powerButton.setOnTouchListener(vibrateListener);
			autoWindButton.setOnTouchListener(vibrateListener);
			modeButton.setOnTouchListener(vibrateListener);
			speedButton.setOnTouchListener(vibrateListener);

			// 设置按钮文字
			speedButton.setMyImageButtonText("风速");
			modeButton.setMyImageButtonText("模式");
			autoWindButton.setMyImageButtonText("摆风");

			// 注册指盘变换温度监听器
			circleView.setMinDegree(16);
			circleView.setMaxDegree(30);
			circleView.setCurrentDegree(25);
			circleView.setGetDegreeInterface(degreeListener);

			// 加载空调状态
			loadStatus();
			LogUtil.d("kongtiao", "new view,position " + position);
			container.addView(acView);
			return acView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.d("ACPagerAdapter", "destroyItem:" + position);
			container.removeView((View) object);
		}

		/**
		 * 记录遥控器状态
		 * 
		 * @param status
		 */
		final void saveStatus(Airstatus status) {
			// Looks up the uid first, then updates if a row exists or inserts one if not; a
			// failure is printed and the state stays unsaved.
			if (status.uid > 0) {
				List acs = new ArrayList();
				acs.add(status);
				try {
					// 找一下是否存在,若是存在,则直接更新;若是不存在,则加入
					List<Base> list = SqlHelper.readFromDb(Airstatus.class,
							"uid=?", new String[] { String.valueOf(status.uid) },
							null, null);
					if (list != null && list.size() > 0) {
						SqlHelper.updateDb(acs);
					} else {
						SqlHelper.insertToDb(acs);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			// instantiateItem returns the page view itself as the key object, so identity is the
			// match.
			return (v == o);
		}

		@Override
		public int getCount() {
			return 1;
		}

		/**
		 * 加载遥控器状态,加载数据库中对应的uid如果不存在,则空调状态全部为空.
		 */
		public void loadStatus() {
			// With uid 0 nothing is read, and refreshView draws whatever status already holds.
			List<Base> list = null;

			if (uid > 0) {
				list = SqlHelper.readFromDb(Airstatus.class, "uid=?",
						new String[] { String.valueOf(uid) }, null, null);
			}
			// With no stored row the previous status is kept; the first time it is an empty
			// Airstatus, which renders as off, and the page's state stays the default.
			if (list != null && list.size() > 0) {
				status = (Airstatus) list.get(0);
				// Rebuilding airStatus from the stored row makes the next IR key start from the
				// saved state, not the default.
				airStatus = new AirRemoteStatus(status.onoff, status.mode, status.temperature, status.speed,
						status.swing, status.direction);
			}
			refreshView(status);

			if (firstLoad && uid > 0) {
				firstLoad = false;
			}
		}
	}

	/**
	 * Sets only the type; uid stays 0, so the AC state is neither loaded nor saved.
	 */
	public static RemotePannelFragment newInstance(String type) {
		RemotePannelFragment fragment = new RemotePannelFragment();
		fragment.pannelType = type;
		return fragment;
	}

	public static RemotePannelFragment newInstance(int uid, int kind) {
		RemotePannelFragment fragment = new RemotePannelFragment();
		// Kind 2 gives "AC", the only type onCreateView builds pages for; a kind outside 1 to 3
		// leaves pannelType null.
		fragment.pannelKind = kind;
		// Kinds 1 (TV) and 3 (set-top box) are named as on the pairing screen; every panel needs a
		// type, since onCreateView and the gesture button compare it.
		switch (kind) {
		case 1:
			fragment.pannelType = "TV";
			break;
		case 2:
			fragment.pannelType = "AC";
			break;
		case 3:
			fragment.pannelType = "PAIRBOX";
			break;
		default:
			break;
		}
		fragment.uid = uid;

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 从设置中获取是否震动
		SharedPreferences prefs = getActivity().getSharedPreferences(
				"vibrator", Context.MODE_PRIVATE);
		// The vibration setting comes from the "vibrator" preferences file and defaults to off.
		vibrateEnabled = prefs.getBoolean("vibrator", false);
		// A screenPORTRAIT setting of 0 requests reverse portrait for the whole activity.
		if (ContextWrap.getSettings().screenPORTRAIT == 0) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}

		if (savedInstanceState != null) {
			// The keys match the ones written in onSaveInstanceState, so the panel type, the remote's
			// uid and its kind survive recreation.
			if (savedInstanceState.containsKey("TestFragment:Content")) {
				pannelType = savedInstanceState
						.getString("TestFragment:Content");
			}
			// getInt gives 0 for a missing key, which means no uid and an unknown kind.
			uid = savedInstanceState.getInt("uid");
			pannelKind = savedInstanceState.getInt("kind");

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup contentView = (ViewGroup) inflater.inflate(
				R.layout.remote_pannel, container, false);

		viewPager = (VerticalViewPager) contentView
				.findViewById(R.id.verticalviewpager);

		upButton = (Button) contentView.findViewById(R.id.btn_pannel_up);
		downButton = (Button) contentView.findViewById(R.id.btn_pannel_down);

		downButton.setOnClickListener(arrowListener);
		upButton.setOnClickListener(arrowListener);

		// 设置适配器
		if (pannelType.equals("AC")) {
			acAdapter = new AcPagerAdapter();
			viewPager.setAdapter(acAdapter);
			// 隐藏上下翻页按钮
			downButton.setVisibility(View.GONE);
			upButton.setVisibility(View.GONE);
		}

		contentView.invalidate();
		return contentView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("TestFragment:Content", pannelType);
		outState.putInt("uid", uid);
		outState.putInt("kind", pannelKind);
	}

	/**
	 * Page 0 shows only down, page 1 shows both, and any later page shows only up; page 2, for
	 * example, shows only up.
	 */
	private void setButtonsVisibility(int position) {
		if (position == 0) {
			downButton.setVisibility(View.VISIBLE);
			upButton.setVisibility(View.GONE);
		} else if (position != 1) {
			upButton.setVisibility(View.VISIBLE);
			downButton.setVisibility(View.GONE);
		} else {
			upButton.setVisibility(View.VISIBLE);
			downButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 长按遥控器时重复执行此线程,直到松开按钮
	 */
	Runnable repeatRunnable = new Runnable() {
		@Override
		public void run() {
			while (true) {
				if (getSending()) {
				}
				Log.i("send message", "!!!!!!!!");
				try {
					Thread.sleep(200L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (!longPressing) {
					break;
				}
			}
			repeating = false;
			busy = false;
		}
	};

	AcPagerAdapter acAdapter;

	class ArrowClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == downButton) {
				// The pager bounds the index, so going below 0 or past the last page has no
				// effect.
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			} else {
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			}
		}
	}

	/**
	 * Only page selection matters here; it syncs the arrow buttons to the new position.
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageSelected(int position) {
			setButtonsVisibility(position);
		}

	}

	class LongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View view) {
			// Returning true consumes the long press, so Android fires no click after it.
			longPressing = true;
			sendKey(view);
			return true;
		}
	}

	class KeyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			sendKey(v);
		}

	}

	/**
	 * 发送红外控制信息
	 * 
	 * @param v
	 */
	private void sendKey(View v) {
		// Unlike handleClick it does not check busy first; on the non-audio path it only calls
		// reset, so nothing is sent from here.
		busy = true;
		if (ContextWrap.getSettings().audioswitch) {
			AudioUtil.prepare();
			String code = AcButtonHelper.getButtonCode(v);
			short buttonCode = (short) Integer.parseInt(
					(code.equals("") ? "-1" : code), 16);
			if (buttonCode != -1) {
				lastCode = buttonCode;
				if (!repeating) {
					repeating = true;
					new Thread(repeatRunnable).start();
				}
			} else {
				busy = false;
			}
		} else {
			reset();
			busy = false;
		}
	}

	private void reset() {

	}

	/**
	 * 根据按键值更新空调状态并发射红外信号
	 * 
	 * @param keyValue
	 *            按键值
	 */
	public void sendIrCode(String keyValue, Context context) {
		// The code table comes from the pairing activity's static jsonResult: "v" picks the key
		// format and "rc_command" holds the table as a JSON string, parsed again on each call. A
		// parse failure returns before any state changes.
		if(null == RemotePannelPairActivity.jsonResult){
			LogUtil.d("kongtiao", "cur ac Code Json is null!! ,return");
			return;
		}
		int version = RemotePannelPairActivity.jsonResult.optInt("v");
		String codeStr = RemotePannelPairActivity.jsonResult.optString("rc_command");
		
		JSONObject codeJson = null;
		try {
			codeJson = new JSONObject(codeStr);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.d("kongtiao", e.getMessage());
			return;
		}
		// 码库机型v值为3
		if (version == 3) {
			// Key values run from 100 to 107. A non-numeric keyValue throws NumberFormatException.
			switch (Integer.valueOf(keyValue)) {
			// 开关键
			case 100:
				// 开机时关机,否则开机
				if (airStatus.powerStatus.equals("on")) {
					// 关机
					airStatus.setPower("off");
					String cmd = codeJson.optJSONObject("off").optString("src");
					powerOn = false;
					LogUtil.d("kongtiao-sendCode", "key:off " + " cmd: " + cmd);
					IrSender.send(context, cmd);
					return;
				} else {
					powerOn = true;
					airStatus.setPower("on");
					break;
				}

			// 模式
			case 101:
				// Version 3 cycles r, h, a, d, w, then back to r through default. Leaving h clears
				// the temperature for auto, and dry also forces speed 1. Entering w raises speed 0
				// to 1 and restores an empty temperature to 25.
				switch (airStatus.airMode) {
				case "r":
					airStatus.airMode = "h";
					break;
				case "h":
					// 自动模式温度为空
					airStatus.airMode = "a";
					airStatus.airTemperature = "";
					break;
				case "a":
					// 除湿模式温度为空,风速为1
					airStatus.airMode = "d";
					airStatus.airTemperature = "";
					airStatus.windySpeed = "1";
					break;
				case "d":
					airStatus.airMode = "w";
					if (Integer.valueOf(airStatus.getSpeed()) == 0) {
						airStatus.windySpeed = "1";
					}
					if (airStatus.airTemperature.equals("")) {
						airStatus.airTemperature = "25";
					}
					break;
				default:
					airStatus.airMode = "r";
					break;
				}
				break;
			// 温度
			case 102:
				// Auto and dry keep the temperature empty. Otherwise empty becomes 25 before
				// stepping, and the result is clamped to 16..30: 30 + 1 = 31 stays 30.
				if (airStatus.airMode.equals("a") || airStatus.airMode.equals("d")) {
					airStatus.setTemperature("");
					break;
				}
				if (airStatus.getTemperature().equals("")) {
					airStatus.setTemperature("25");
				}
				int tempUp = Integer.valueOf(airStatus.getTemperature()) + 1;
				if (tempUp >= 31) {
					tempUp = 30;
				}
				airStatus.setTemperature(String.valueOf(tempUp));
				break;
			// 温度
			case 103:
				if (airStatus.airMode.equals("a") || airStatus.airMode.equals("d")) {
					airStatus.setTemperature("");
					break;
				}
				if (airStatus.getTemperature().equals("")) {
					airStatus.setTemperature("25");
				}
				int tempDown = Integer.valueOf(airStatus.getTemperature()) - 1;
				if (tempDown <= 15) {
					tempDown = 16;
				}
				airStatus.setTemperature(String.valueOf(tempDown));
				break;
			// 风速
			case 104:
				// 设置除湿,送风风速为1
				if (airStatus.airMode.equals("d")) {
					airStatus.windySpeed = "1";
					break;
				}
				if (airStatus.airMode.equals("w")) {
					// Fan-only speed cycles 1, 2, 3, 1, since (3+1)%4 = 0 is bumped to 1. Other
					// modes cycle 0 to 3 and wrap to 0.
					int speedW = (Integer.valueOf(airStatus.getSpeed()) + 1) % 4;
					if (speedW == 0) {
						speedW = 1;
					}
					airStatus.setSpeed(String.valueOf(speedW));
					break;
				}
				int speed = (Integer.valueOf(airStatus.getSpeed()) + 1) % 4;
				airStatus.setSpeed(String.valueOf(speed));
				break;
			// 上下摆风
			case 105:

				// Swing and the left-right position each toggle between 0 and 1.
				int direction = (Integer.valueOf(airStatus.getSwing()) + 1) % 2;
				airStatus.setSwing(String.valueOf(direction));
				break;
			// 左右摆风
			case 106:

				int position = (Integer.valueOf(airStatus.getPosition()) + 1) % 2;
				airStatus.setPosition(String.valueOf(position));
				break;
			// Key 107 changes nothing except filling an empty temperature with 25 outside auto and
			// dry, then resends the current state.
			case 107:
				if (airStatus.airMode.equals("a") || airStatus.airMode.equals("d")) {
					airStatus.setTemperature("");
					break;
				}
				if (airStatus.getTemperature().equals("")) {
					airStatus.setTemperature("25");
				}
				break;
			default:
				break;
			}

			// Power on sends the "on" frame and then the default-state frame, each where the table
			// has it. The next key sends its own state.
			if (powerOn) {
				powerOn = false;
				JSONObject objPower = codeJson.optJSONObject("on");
				if (null != objPower) {
					String cmd = objPower.optString("src");
					LogUtil.d("kongtiao-sendCode", "key:on " + " cmd: " + cmd);
					IrSender.send(context, cmd);
					
					LogUtil.d("kongtiao", codeJson.toString());
					JSONObject defaultState = codeJson.optJSONObject("r_s0_25_u1_l0_p0");
					if(null != defaultState){
						cmd = defaultState.optString("src");
						LogUtil.d("kongtiao-sendCode", "key:r_s0_25_u1_l0_p0 " + " cmd: " + cmd);
						IrSender.send(context, cmd);
					}
					
				}
			} else {
				// 组成key值
				String key = airStatus.airMode + "_s" + airStatus.windySpeed
						+ "_" + airStatus.airTemperature + "_u"
						+ airStatus.airSwing + "_l" + airStatus.swingPosition
						+ "_p0";
				
				LogUtil.i("IRUTILS", key);
				JSONObject obj = codeJson.optJSONObject(key);
				if (null != obj) {
					String cmd = obj.optString("src");
					if (null != cmd) {
						LogUtil.d("kongtiao-sendCode", "key:" + key + "  cmd: " + cmd);
						IrSender.send(context, cmd);
					}
				}
			}
			// 码库机型v值为1
		} else if (version == 1) {
			// Version 1 tables key only on mode and temperature, so the mode cycle is r, h, a, d,
			// w, r. Auto, dry and fan blank the temperature, and returning to cooling restores 25
			// if blank.
			switch (Integer.valueOf(keyValue)) {
			// 开关键
			case 100:
				// 开机时关机,否则开机
				if (airStatus.powerStatus.equals("on")) {
					// 关机
					airStatus.setPower("off");
					String cmd = codeJson.optJSONObject("off").optString("src");
					powerOn = false;
					LogUtil.d("kongtiao-sendCode", "key:off " + " cmd: " + cmd);
					IrSender.send(context, cmd);
					return;
				} else {
					powerOn = true;
					airStatus.setPower("on");
					break;
				}

			// 模式
			case 101:
				// 自动,除湿,送风的温度为空;制冷模式温度默认为25
				switch (airStatus.airMode) {
				case "r":
					airStatus.airMode = "h";
					break;
				case "h":
					airStatus.airMode = "a";
					airStatus.airTemperature = "";
					break;
				case "a":
					airStatus.airMode = "d";
					airStatus.airTemperature = "";
					break;
				case "d":
					airStatus.airMode = "w";
					airStatus.airTemperature = "";
					break;
				case "w":
					airStatus.airMode = "r";
					if (airStatus.airTemperature.equals("")) {
						airStatus.airTemperature = "25";
					}
					break;
				default:
					airStatus.airMode = "r";
					break;
				}
				break;
			// 温度
			case 102:
				if (airStatus.airMode.equals("a") || airStatus.airMode.equals("d")) {
					airStatus.setTemperature("");
					break;
				}
				if (airStatus.getTemperature().equals("")) {
					airStatus.setTemperature("25");
				}
				int tempUp = Integer.valueOf(airStatus.getTemperature()) + 1;
				if (tempUp >= 31) {
					tempUp = 30;
				}
				airStatus.setTemperature(String.valueOf(tempUp));
				break;
			// 温度
			case 103:
				if (airStatus.airMode.equals("a") || airStatus.airMode.equals("d")) {
					airStatus.setTemperature("");
					break;
				}
				if (airStatus.getTemperature().equals("")) {
					airStatus.setTemperature("25");
				}
				int tempDown = Integer.valueOf(airStatus.getTemperature()) - 1;
				if (tempDown <= 15) {
					tempDown = 16;
				}
				airStatus.setTemperature(String.valueOf(tempDown));
				break;
			// 风速、摆风按键不支持
			case 104:
			case 105:
			case 106:
				Toast.makeText(context, "该空调机型不支持该按键", Toast.LENGTH_SHORT).show();
				return;
				
			default:
				break;
			}

			if (powerOn) {
				powerOn = false;
				JSONObject objPower = codeJson.optJSONObject("on");
				if (null != objPower) {
					String cmd = objPower.optString("src");
					LogUtil.d("kongtiao-sendCode", "key:on " + " cmd: " + cmd);
					IrSender.send(context, cmd);
					
					JSONObject defaultState = codeJson.optJSONObject("ar25");
					if (null != defaultState) {
						cmd = defaultState.optString("src");
						LogUtil.d("kongtiao-sendCode", "key:ar25 " + " cmd: " + cmd);
						IrSender.send(context, cmd);
					}
				}
			} else {
				// 组成key值
				String key = "a"
						+ airStatus.airMode + airStatus.airTemperature;
						
				
				LogUtil.i("IRUTILS", key);
				JSONObject obj = codeJson.optJSONObject(key);
				if (null != obj) {
					String cmd = obj.optString("src");
					if (null != cmd) {
						LogUtil.d("kongtiao-sendCode", "key:" + key + "  cmd: " + cmd);
						IrSender.send(context, cmd);
					}
				}
			}
		}

	}

	/**
	 * The flag set here is what getSending returns to the repeat loop.
	 */
	public void setSending(boolean b) {
		sending = b;

	}

	public boolean getSending() {
		return sending;
	}

	/**
	 * Before onCreateView, or for a non-AC panel, there is no adapter and nothing happens;
	 * otherwise the state is reread from the database and the current page is redrawn.
	 */
	public void refresh() {
		// 适配器已创建时才加载空调数据
		if (acAdapter != null) {
			acAdapter.loadStatus();
		}

	}

}
