/*
 * Shows the user's saved remotes in a grid, read from the database in sort order, and lets the
 * user open, rename, delete, reorder and add remotes. initList copies Userremote rows into a
 * MatrixCursor that feeds a sortable cursor adapter. Item clicks go to openRemote, and both the
 * context menu and the per-row delete icon go through confirmDelete. The add button passes
 * API-level, network and infrared checks before it opens the device list. onPause writes the
 * adapter's current order back into each row's sort column, and the cursor's _id values serve as
 * database keys throughout.
 */
package com.rallatia.zjdj;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.hardware.ConsumerIrManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lengjing.ktyaokong2.R;
import com.rallatia.zjdj.util.NetworkUtil;
import com.rallatia.zjdj.util.ToastUtil;
import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.FilePathHelper;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Base;
import com.yaokongqi.hremote.data.sql.model.Userremote;
import com.yaokongqi.hremote.dslv.SortableCursorAdapter;
import com.yaokongqi.hremote.util.ActivityIntent;
import com.yaokongqi.hremote.views.ActivityStack;
import com.yaokongqi.hremote.views.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class RemoteListFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, View.OnTouchListener {

	/**
	 * The inflated layout; dialogs and intents take their context from it.
	 */
	View rootView;
	GridView listView;
	private SortableCursorAdapter adapter;
	ImageView addButton;
	ProgressBar progressBar;
	/**
	 * Scratch list reused by saveSortOrder for each single-row lookup, and cleared in onDestroy.
	 */
	private List remotes;
	/**
	 * Snapshot loaded once in initList; the grid's cursor is built from it.
	 */
	private List remoteList = null;
	private Userremote currentRemote;
	private List<Base> updatedRemotes;
    /**
     * Static, so all instances share it. openRemote reads it and resets it to false, so it affects
     * one click only.
     */
    private static boolean renameMode = false;
    int selectedIndex = 0;
    private ConsumerIrManager irManager;

    private static boolean firstRun = true;

	private String iconPath;
	private String iconName;
	private ImageView emptyTipView;
	private ImageView secondTipView;
	private ImageView thirdTipView;

	private void initViews() {
	}

	/**
	 * When renameMode is set, opens the rename screen with no transition. Otherwise it shows the
	 * activity's progress bar and opens the control panel with a fade, reordering an existing
	 * panel to the front instead of stacking a new one. Both paths pass the database id and the
	 * grid position.
	 */
	private void openRemote(int remoteId, int position) {
		ActivityIntent intent;

		if (renameMode) {

			intent = new ActivityIntent(getActivity(),
					RemoteNameActivity.class);
			renameMode = false;
			intent.setTransition(ActivityIntent.ANIM_NONE);
		} else {
			// The progress bar is looked up in the host activity, not in rootView, so the
			// activity's layout must contain R.id.progressbar.
			progressBar = (ProgressBar) getActivity().findViewById(
					R.id.progressbar);
			progressBar.setVisibility(View.VISIBLE);
			intent = new ActivityIntent(getActivity(),
					RemotePannelMainActivity.class);
			intent.putExtra("whitch", 0);
			intent.setTransition(ActivityIntent.ANIM_FADE);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		intent.putExtra("_id", remoteId);
		intent.putExtra("selectedItemPosition", position);
		intent.putExtra("isFromList", true);

		// The id and the "list" origin are also committed synchronously to the remotePannel
		// preferences, and this happens before the activity starts.
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"remotePannel", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = preferences.edit();
		e.putInt("_id", remoteId);
		e.putString("fromWhere", "list");
		e.commit();
		intent.start();
	}

	/**
	 * Binds the views, loads every Userremote by ascending sort, picks which first-use tip to
	 * show, and builds the cursor that backs the grid.
	 */
	private void initList(ViewGroup viewGroup) {

		// 为ListView创建适配器

		String[] from = { "ItemImage", "name", "did" };

		listView = (GridView) viewGroup.findViewById(R.id.list);

		emptyTipView = (ImageView) viewGroup.findViewById(R.id.txt_info);
		secondTipView = (ImageView) viewGroup.findViewById(R.id.info_tip2);
		thirdTipView = (ImageView) viewGroup.findViewById(R.id.info_tip3);
		// All three tips start hidden; at most one is made visible below.
		emptyTipView.setVisibility(View.INVISIBLE);
		secondTipView.setVisibility(View.INVISIBLE);
		thirdTipView.setVisibility(View.INVISIBLE);

		// The columns ItemImage, name and did map by position onto ItemImage, ItemTitle and
		// DeviceType. The adapter starts with no cursor until changeCursor below.
		adapter = new RemoteListAdapter(viewGroup.getContext(),
				R.layout.comm_list4, null, from, new int[] { R.id.ItemImage,
						R.id.ItemTitle, R.id.DeviceType }, 0);

		initViews();

		remoteList = SqlHelper.readFromDb(Userremote.class, null, null, null,
				"sort ASC");
		// With no remotes the empty tip shows. With exactly one, tip2 shows only on the first time
		// ever. With two, the call only marks tip3 as seen.
		if (remoteList.size() < 1) {
			emptyTipView.setVisibility(View.VISIBLE);
		} else if (remoteList.size() == 1) {

			if(isFirstShow("tip2")){
				secondTipView.setVisibility(View.VISIBLE);
			}

		} else if (remoteList.size() == 2) {
			
			// only records that the third tip has been shown
			if(isFirstShow("tip3")){
			}
			
		}
		// The adapter needs the _id column for getItemId, and those ids are later used as database
		// keys for open, rename, delete and sort.
		String[] cursorColumns = { "_id", "ItemImage", "name", "did" };
		MatrixCursor cursor = new MatrixCursor(cursorColumns);

		for (int i = 0; i < remoteList.size(); i++) {
			currentRemote = (Userremote) remoteList.get(i);

			iconPath = FilePathHelper
					.getAbsAppDirOf("/resource/device/icon")
					+ "/" + currentRemote.icon;

			iconName = currentRemote.icon;
			// A remote with an empty icon name gets the AC drawable's resource id, stored as a
			// string on the in-memory object only. That id is added as an Integer, so the image
			// column holds a resource id. A named icon instead becomes an absolute file path under
			// resource/device/icon.
			if (iconName.isEmpty()) {
				currentRemote.icon = String.valueOf(R.drawable.picture_ac);

				cursor.newRow().add(currentRemote._id).add(Integer.valueOf(currentRemote.icon))
						.add(currentRemote.name).add(currentRemote.did);

			} else {
				cursor.newRow().add(currentRemote._id).add(iconPath)
						.add(currentRemote.name).add(currentRemote.did);

			}
		}

		// changeCursor swaps in the new cursor and closes any previous one.
		adapter.changeCursor(cursor);

		listView.setAdapter(adapter);

		addButton = (ImageView) viewGroup.findViewById(R.id.add);
		addButton.setOnClickListener(this);

		// menu
		listView.setOnCreateContextMenuListener(this);

		listView.setOnItemClickListener(this);
		viewGroup.findViewById(R.id.anims).setVisibility(View.GONE);

		// See onTouch: a tap on an empty grid starts adding a remote.
		listView.setOnTouchListener(this);

	}

	/**
	 * Returns true only the first time a tipKey is asked for, and stores 1 under it. For example,
	 * the first call with "tip2" reads 0, writes 1 and returns true; a later call reads 1 and
	 * returns false.
	 */
	private boolean isFirstShow(String tipKey) {
		boolean isFirstRun;
		SharedPreferences sp = getActivity().getSharedPreferences("isFirstStart",
				Context.MODE_WORLD_READABLE);// 存储的sp文件名为：isFirstStart
		SharedPreferences.Editor editor = sp.edit();// 获取编辑器
		int isFirst = sp.getInt(tipKey, 0);// 取得相应的值，如果没有该值，说明还未写入，用0作为默认值
		if (isFirst == 0) {// 如果该值不存在
			editor.putInt(tipKey, isFirst+1);
			isFirstRun = true;
		} else {
			isFirstRun = false;
		}
		// Commit runs on both branches; in the false branch the editor holds no changes.
		editor.commit();
		return isFirstRun;
	}

	/**
	 * Only the yes button acts, through ConfirmDeleteListener carrying both the database id and
	 * the grid position; no just dismisses.
	 */
	private void confirmDelete(int _id, int position) {
		new AlertDialog.Builder(rootView.getContext())
				.setTitle(R.string.confirm)
				.setMessage(R.string.confirmdelete)
				.setNegativeButton(getString(R.string.no),null)
				.setPositiveButton(getString(R.string.yes),
						new ConfirmDeleteListener(_id, position)).create()
				.show();
	}

	/**
	 * Deletes one remote by id. If that remote's did is 1, every remote whose tvid points at it is
	 * first unbound by setting tvid to 0 and saved. If that update throws, the method returns
	 * without deleting anything.
	 */
	class ConfirmDeleteListener implements DialogInterface.OnClickListener {
		private final int remoteId;
		private final int position;

		ConfirmDeleteListener(int remoteId, int position) {
			this.remoteId = remoteId;
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			List<Base> bases = SqlHelper.readFromDb(Userremote.class, "_id=?",
					new String[] { String.valueOf(remoteId) }, null, null);
			if (bases != null) {
				// A remote with did 1 can be referenced through other rows' tvid column; those
				// references are cleared before the row is removed.
				if (((Userremote) bases.get(0)).did == 1) {
					List<Base> settops = SqlHelper.readFromDb(Userremote.class,
							"tvid=?", new String[] { String.valueOf((((Userremote) bases.get(0))._id)) },
							null, null);
					if (settops != null && settops.size() > 0) {
						List<Base> unbound = new ArrayList<Base>();
						for (int i = 0; i < settops.size(); i++) {
							Userremote settop = (Userremote) settops.get(i);
							settop.tvid = 0;
							unbound.add(settop);
						}

						try {
							// All unbound rows are saved in one call, so the whole batch goes
							// through the single try that decides whether the delete proceeds.
							SqlHelper.updateDb(unbound);
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
					}
				}

				try {
					// A failed delete also returns early, leaving the grid and any open panels
					// untouched.
					SqlHelper.deleteFromDb(bases);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
			// The row leaves the grid, and open panels close, only when the database delete went
			// through.
			adapter.removeItem(position);
			adapter.notifyDataSetChanged();
			finishPannelActivities();

		}
	}

	/**
	 * Adds per-row styling and a delete handler on top of the view that SortableCursorAdapter
	 * binds from the cursor.
	 */
	private class RemoteListAdapter extends SortableCursorAdapter {

		private Context context;

		public RemoteListAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
			this.context = context;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// DeviceType holds the did value bound from the cursor; it is read back here to choose
			// the row's styling.
			String dtype = ((TextView) view.findViewById(R.id.DeviceType))
					.getText().toString();

			TextView titleView = ((TextView) view.findViewById(R.id.ItemTitle));

			// Titles longer than 10 characters get a smaller font, 17, to fit the cell; others keep
			// the layout's 18, also in a reused cell.
			if (((TextView) view.findViewById(R.id.ItemTitle)).getText()
					.toString().length() > 10) {
				titleView.setTextSize(17);

			} else {
				titleView.setTextSize(18);
			}
			// DeviceType "2" gets the AC banner background and picture, whatever icon the row
			// holds. Other rows keep the layout's white background, also in a reused cell.
			if ("2".equals(dtype)) {
				view.setBackgroundColor(Color.TRANSPARENT);
				view.setBackgroundResource(R.drawable.banner_ac);
				((ImageView) view.findViewById(R.id.ItemImage))
						.setImageResource(R.drawable.picture_ac);
			} else {
				view.setBackgroundColor(Color.WHITE);
			}

			// A new listener is set on every getView call, so a recycled cell always carries its
			// current position rather than an old one.
			ImageView deleteView = (ImageView) view.findViewById(R.id.DelImage);
			deleteView.setOnClickListener(new ItemDeleteListener(position));
			return view;
		}

		class ItemDeleteListener implements View.OnClickListener {

			private final int position;

			ItemDeleteListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				
				// getItemId returns the cursor's _id at this position, which confirmDelete uses as
				// the database key.
				confirmDelete((int) RemoteListAdapter.this.getItemId(position), position);
			}
		}
	}

	/**
	 * With save true, writes each row's adapter position into its sort column. For each position i
	 * it re-reads the Userremote with that _id, sets sort to i, and then updates all rows in one
	 * call. For example, after the third item is dragged to the top, that remote gets sort 0 and
	 * the former first gets 1. Ids with no row are skipped, and update failures are only logged.
	 * With save false nothing happens.
	 */
	public void saveSortOrder(boolean save) {

		if (save) {
			updatedRemotes = new ArrayList<Base>();
			for (int i = 0; i < adapter.getCount(); i++) {
				remotes = SqlHelper.readFromDb(Userremote.class, "_id=?",
						new String[] { String.valueOf((int) adapter.getItemId(i)) }, null, null);
				if (remotes.size() > 0) {
					Userremote remote = (Userremote) remotes.get(0);
					remote.sort = i;
					updatedRemotes.add(remote);
				}
			}

			if (updatedRemotes.size() > 0) {
				try {
					SqlHelper.updateDb(updatedRemotes);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// R.id.menu opens settings and R.id.add starts the add flow; any other view is ignored.
		int id = v.getId();
	
		if (id == R.id.menu) {
			startActivity(new Intent(getActivity(), SettingActivity.class));
		} else if (id == R.id.add) {
			addRemote();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		// Item ids 0 (edit) and 1 (delete) match those added in onCreateContextMenu.
		switch (item.getItemId()) {

		case 0:
			try {
				ActivityIntent intent = new ActivityIntent(getActivity(),
						RemoteNameActivity.class);
				try {
					intent.setTransition(ActivityIntent.ANIM_DEFAULT);

					// The adapter's long id is narrowed to int to match the int _id extra the
					// rename screen receives.
					intent.putExtra("_id", (int) adapter.getItemId(info.position));
					intent.start();
				} catch (Exception e) {
					return super.onContextItemSelected(item);
				}
			} catch (Exception e) {
				return super.onContextItemSelected(item);
			}
			break;

		case 1:
			confirmDelete((int)adapter.getItemId(info.position), info.position);
			break;
		}
		// Both cases end here and return the superclass's result.
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // A screenPORTRAIT setting of 0 turns the host activity to reverse portrait.
        if (ContextWrap.getSettings().screenPORTRAIT==0) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		List<Base> bases = SqlHelper.readFromDb(Userremote.class, "_id=?",
				new String[] { String.valueOf((int) adapter.getItemId(info.position)) }, null, null);
		// The header shows the remote's name, looked up by the row's _id; a null result gives no
		// title.
		menu.setHeaderTitle(bases != null ? ((Userremote) bases.get(0)).name
				: null);
		menu.add(0, 0, 0, R.string.edit);
		menu.add(0, 1, 1, R.string.delete);
		// A long press also hides the one-remote tip.
		secondTipView.setVisibility(View.INVISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.getActivity().getWindow().getDecorView()
				.setBackgroundColor(Color.BLACK);
		rootView = inflater.inflate(R.layout.fragment_remote_list, container,
				false);

		// menuButton is a field inherited from BaseFragment.
		menuButton = (ImageView) rootView.findViewById(R.id.menu);
		menuButton.setOnClickListener(this);

		// initList must run after inflation because it looks up all its views in rootView.
		initList((ViewGroup) rootView);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// remoteList is only set in initList, so this relies on onCreateView having run.
		remoteList.clear();
		if(updatedRemotes!=null){
			updatedRemotes.clear();
		}
		

		if (remotes != null) {
			remotes.clear();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The database id opens the remote, and the grid position travels along as an extra.
		openRemote((int) adapter.getItemId(position), position);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The order is saved on every pause, so drag reordering is stored whenever the user leaves
		// the screen.
		saveSortOrder(true);
	}


	/**
	 * Only when the database holds no remotes does a finger-down on the grid start the add flow,
	 * without the infrared and network checks, and consume the event. Otherwise it returns false,
	 * so item clicks and scrolling proceed as usual.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && SqlHelper.readFromDb(Userremote.class).size() == 0) {
			RemoteListFragment.renameMode = false;
			emptyTipView.setVisibility(View.INVISIBLE);
			if (SqlHelper.readFromDb(Userremote.class).size() > 9) {
				showRemoteFull();
			} else {
				finishPannelActivities();
				ActivityIntent intent = new ActivityIntent(
						rootView.getContext(), RemoteDeviceListActivity.class);
				intent.setTransition(ActivityIntent.ANIM_DEFAULT);
				
				intent.start();
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * ConsumerIrManager exists from API 19, KitKat. Older versions get an explanatory dialog and
	 * false.
	 */
	private boolean checkInfrared() {
		boolean supportsInfrared=true;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			new AlertDialog.Builder(getActivity())
			.setTitle(R.string.android_version_too_low)
			.setMessage(R.string.do_not_support_infrared_transmitter)
			.setNegativeButton(R.string.confirm,null)
			.create().show();
			supportsInfrared=false;
		}
		 return supportsInfrared;
	}

	/**
	 * Checks run in order: API level, network, then built-in IR hardware. Any failure shows a
	 * message and stops.
	 */
	private void addRemote() {
		if(!checkInfrared()){
			return;
		}
		
		if (!NetworkUtil.isNetworkConnected(getActivity())) {
			ToastUtil.show(getActivity(), getString(R.string.need_to_network_connectivity));
			return;
		}

		// Reached only on API 19 or later, where CONSUMER_IR_SERVICE is available.
		irManager = (ConsumerIrManager) getActivity().getSystemService(
				Context.CONSUMER_IR_SERVICE);

		if(!irManager.hasIrEmitter()){

			AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
			//当前耳机是否插入
			boolean isWireHeadsetOn=audioManager.isWiredHeadsetOn();
			// With no built-in emitter, a plugged-in wired headset leads to asking whether it is
			// an infrared transmitter; with none plugged in, the user is told to insert one.
			if(isWireHeadsetOn){
				promptTransmitter();
			}else{
				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.need_to_insert_infrared_transmitter)
				.setMessage(R.string.for_this_function_you_need_to_insert_infrared_transmitter)
				.setNegativeButton(R.string.confirm,null)
				.create().show();
			}

			return;
		}
		
		openDeviceList();

	}

	/**
	 * Yes opens the device list; no explains that an infrared transmitter must be inserted.
	 */
	private void promptTransmitter() {
		new AlertDialog.Builder(getActivity())
        .setTitle("")
        .setMessage(getString(R.string.is_infrared_transmitter))
        . setPositiveButton(getString(R.string.yes01), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            	openDeviceList();
            }
        }).setNegativeButton(getString(R.string.no01), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            	new AlertDialog.Builder(getActivity())
    			.setTitle(getString(R.string.need_to_insert_infrared_transmitter))
    			.setMessage(getString(R.string.for_this_function_you_need_to_insert_infrared_transmitter))
    			.setNegativeButton(R.string.confirm, null)
    			.create().show();
            }

        }).create().show();
		
	}

	/**
	 * Caps the collection at 10 remotes. With more than 9 rows (for example 10), the full dialog
	 * shows. Otherwise any open control panels are finished and the device list opens.
	 */
	private void openDeviceList() {
		renameMode = false;
		emptyTipView.setVisibility(View.INVISIBLE);
		if (SqlHelper.readFromDb(Userremote.class).size() > 9) {
			showRemoteFull();
		} else {
			finishPannelActivities();
			ActivityIntent intent = new ActivityIntent(rootView.getContext(),
					RemoteDeviceListActivity.class);
			intent.setTransition(ActivityIntent.ANIM_DEFAULT);
			intent.start();
		}
	}
	private void showRemoteFull() {
		new AlertDialog.Builder(getActivity())
		.setTitle(getString(R.string.remotefull))
		.setMessage(getString(R.string.remotefullinfo))
		.setNegativeButton(R.string.confirm,null)
		.create().show();
	}
	/**
	 * Finishes every activity on the shared ActivityStack whose simple class name is
	 * RemotePannelMainActivity, matching by name rather than by type.
	 */
	private void finishPannelActivities() {
		ActivityStack stack = ActivityStack.getInstance();
		for (int i = 0; i < stack.activities.size(); i++) {
			if (stack.activities.get(i).getClass().getSimpleName()
					.equals("RemotePannelMainActivity")) {
				stack.activities.get(i).finish();
			}
		}
	}
}
