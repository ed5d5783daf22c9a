/*
 * Dialog flow that binds a TV remote to the user's remote whose row id is uid. show() picks one of
 * three dialogs from the database. If that remote already has a nonzero tvid, it shows a dialog
 * titled with the bound TV's name; otherwise, if any rows have did=1, a list of them to choose
 * from; otherwise an empty view with an add button. Choosing an entry stores its id as the
 * remote's tvid and switches to the name dialog. The add button opens the device list unless the
 * table already holds ten or more rows.
 */
package com.rallatia.zjdj;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lengjing.ktyaokong2.R;
import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.FilePathHelper;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Base;
import com.yaokongqi.hremote.data.sql.model.Userremote;
import com.yaokongqi.hremote.util.ActivityIntent;
import com.yaokongqi.hremote.util.FeedbackHelper;
import com.yaokongqi.hremote.views.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 电视绑定弹窗
 */
public class TvBindingDialog {


	private Context context;
	private int userId;

	private int remoteId=0;
	private int tvId = 0;
	private CustomDialog dialog;

	private Button closeButton;

	private ListView deviceList = null;
	private TextView emptyText = null;
	private Button addButton;
	private ArrayList<HashMap<String, Object>> items = null;
	private List remotes = null;
	private short flags = 0x0;

	private boolean longPressActive = false;
	/**
	 * Set by a long click and cleared on ACTION_UP; ReleaseTouchRunnable polls it to learn when
	 * the finger has lifted.
	 */
	private boolean touchHeld = false;
	private boolean selectionBlocked = false;

	public TvBindingDialog(Context context, int uid) {
		this.context = context;
		userId = uid;

	}
	final View.OnLongClickListener longClickListener = new DialogLongClickListener();
	private View.OnTouchListener touchListener = new DialogTouchListener();

	class DialogLongClickListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View view) {
			// Returning true consumes the long click, so Android does not deliver a normal click
			// after it.
			touchHeld = true;
			startLongPressWatch(view);
			return true;
		}

	}

	class ReleaseTouchRunnable implements Runnable {

		int counter = 0;

		/**
		 * 等待触摸松开后重置长按状态
		 */
		@Override
		public void run() {
			// Sleeps at least once, then re-checks every 200 ms, so the flags reset up to about
			// 200 ms after release; it blocks whichever thread runs it. An interrupt is printed
			// and polling continues.
			do {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (touchHeld);
			longPressActive = false;
			selectionBlocked = false;
		}

	}

	class DialogTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:

					startLongPressWatch(view);
					break;

				case MotionEvent.ACTION_UP:

					touchHeld = false;
					break;
			}
			// Returning false leaves the event unconsumed, so the view's own click and long-click
			// handling still sees it.
			return false;
		}
	}

	/**
	 * With the audio switch on, it plays feedback and attaches the long-click listener to the
	 * touched view. With the switch off, it shows the audio notice and clears selectionBlocked at
	 * once.
	 */
	private void startLongPressWatch(View view) {
		selectionBlocked = true;
		if (ContextWrap.getSettings().audioswitch) {
			FeedbackHelper.play();
			view.setOnLongClickListener(longClickListener);

			switch (view.getId()) {

			}
		} else {
			showAudioInfo();
			selectionBlocked = false;
		}
	}

	/**
	 * Returns 3 when the user's remote has a nonzero tvid, 2 when at least one row has did=1, and
	 * 1 otherwise. Example: uid 5 with tvid 0 and two did=1 rows gives 2. tvId and remoteId stay
	 * in fields for showNameDialog and the item listener.
	 */
	private int resolveDialogType() {
		List<Base> userremotes=SqlHelper.readFromDb(Userremote.class, "_id=?", new String[] { String.valueOf(userId) }, null, "_id ASC");
		if (userremotes != null && userremotes.size() > 0) {
			tvId = ((Userremote)userremotes.get(0)).tvid;
			remoteId = userId;
		}
		if (tvId != 0) {
			return  3;
		}

		List<Base> tvRemotes = SqlHelper.readFromDb(Userremote.class,
				"did=1",null,null,"_id ASC");
		// A null result is treated the same as an empty table.
		if (tvRemotes == null || tvRemotes.size() <= 0)
			  {
			  return 1;
		  }else{
		return 2;
		  }
	}
	public void show() {
		int dialogType = resolveDialogType();
		switch (dialogType) {
			case 1:
				showDeviceList(dialogType);
				break;
			case 2:
			showDeviceList(dialogType);
			break;
			case 3:
				showNameDialog();
				break;
		}

	}

	private void showNameDialog() {
		dialog = new CustomDialog(context, 3);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		closeButton = (Button)dialog.findViewById(R.id.tv_close);
		closeButton.setOnClickListener(new DismissClickListener());
		String name = null;
		List<Base> userremotes=SqlHelper.readFromDb(Userremote.class, "_id=?", new String[] { String.valueOf(tvId) }, null, "_id ASC");
		if (userremotes != null  && userremotes.size() > 0) {

			Userremote remote = (Userremote)userremotes.get(0);
			 name = remote.name;
		}
		// If the bound TV row is missing, the title keeps the layout's own text.
		if (name != null) {
			TextView nameText = (TextView)dialog.findViewById(R.id.title);
			nameText.setText(name);
		}

	}

	class DismissClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			dialog.dismiss();
		}
	}

	private void showDeviceList(int code) {
		dialog = new CustomDialog(this.context, 2);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		this.deviceList = (ListView)dialog.findViewById(R.id.tv_List);
		this.emptyText = (TextView)dialog.findViewById(R.id.tv_text);
		this.addButton = (Button)dialog.findViewById(R.id.tv_add);
		this.closeButton = (Button)this.dialog.findViewById(R.id.tv_close);
		this.closeButton.setOnClickListener(new CancelClickListener());
		this.addButton.setVisibility(View.VISIBLE);
		this.addButton.setOnClickListener(new AddDeviceClickListener());
		// Code 1 shows the empty-state text instead of the list; the add button is visible in both
		// cases.
		if (code == 1) {
			this.deviceList.setVisibility(View.INVISIBLE);
			this.emptyText.setVisibility(View.VISIBLE);
		} else {
			deviceList.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.INVISIBLE);
			remotes=SqlHelper.readFromDb(Userremote.class,
					"did=1",null,null,"_id ASC");
			if ((remotes != null) && (remotes.size() > 0)) {
				items = new ArrayList<>();

				// Each row becomes a map with an ItemImage entry (the device icon directory plus
				// the row's icon file name) and an ItemTitle entry, matching the from and to
				// arrays of the adapter below.
				for (int i = 0; i < remotes.size(); i++) {
					Userremote remote = (Userremote)remotes.get(i);
					String iconPath = FilePathHelper.getAbsDirOf("/com.hojy.hremote/resource/device/icon") + "/" + remote.icon;

					HashMap<String, Object> map = new HashMap<>();
					map.put("ItemImage", iconPath);
					map.put("ItemTitle", remote.name);
					this.items.add(map);
				}
			}
			SimpleAdapter adapter = new SimpleAdapter(this.context, this.items, R.layout.comm_list_for_settv, new String[] { "ItemImage", "ItemTitle" }, new int[] { R.id.ItemImage, R.id.ItemTitle });
			this.deviceList.setAdapter(adapter);
			this.deviceList.setOnItemClickListener(new DeviceItemClickListener());
		}
	}

	class DeviceItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// position indexes remotes directly, which holds because items was built from remotes
			// in the same order. The tvid is stored only if the row with remoteId exists.
			Userremote remote = (Userremote)remotes.get(position);
			List<Base> boxRows=SqlHelper.readFromDb(Userremote.class, "_id=?", new String[] { String.valueOf(remoteId) }, null, null);
			if (boxRows != null && boxRows.size() > 0) {
				Userremote boxRemote=(Userremote)boxRows.get(0);
				boxRemote.tvid = remote._id;
				tvId = remote._id;
				List updates=new ArrayList<>();
				updates.add(boxRemote);
				try {
					SqlHelper.updateDb(updates);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			dialog.dismiss();
			showNameDialog();
		}
	}

	class AddDeviceClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			List<Base> bases = SqlHelper.readFromDb(Userremote.class);
			// The count covers every row in the table: ten or more shows the warning, while nine
			// or fewer closes this dialog and opens the device list with the uid.
			if (bases.size() > 9) {
				showFullWarning();
			}else {
				dialog.dismiss();
				ActivityIntent intent = new ActivityIntent(context, RemoteDeviceListActivity.class);
				intent.setFlag(ActivityIntent.START_FLAG);
				intent.putExtra("uid", userId);
				intent.start();
			}
		}
	}

	private void showFullWarning() {
		new AlertDialog.Builder(context).setTitle(context.getString(R.string.info)).setMessage(context.getString(R.string.remotefull)).setNegativeButton(R.string.confirm, null).create().show();
	}

	class CancelClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			dialog.dismiss();
		}
	}

	private void showAudioInfo() {
		new AlertDialog.Builder(getContext()).setTitle(R.string.info).setMessage(R.string.audio_info).setPositiveButton(R.string.confirm, null).create().show();
	}

	public Context getContext() {
		return context;
	}
}
