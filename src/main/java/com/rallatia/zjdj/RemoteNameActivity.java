/*
 * Edits an existing user remote or creates a new one, covering its name and icon, then returns to
 * the main list. onCreate reads the intent: state 0 loads the Userremote row by "_id" and shows
 * its icon file or a default picture, and state 1 builds a new Userremote with "rid" from the
 * intent. Touching the icon opens a dialog for gallery (request 2) or camera (request 1, written
 * to a.jpg on external storage). Both sources go to a square crop (request 3), whose bitmap is
 * saved as a PNG and becomes remote.icon. The back view or confirm saves the name, rid and status
 * 1: a new remote is inserted and its sort set to its _id, an existing one is updated.
 */
package com.rallatia.zjdj;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.lengjing.ktyaokong2.R;
import com.umeng.analytics.MobclickAgent;
import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.FilePathHelper;
import com.yaokongqi.hremote.data.GlobalVar;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Base;
import com.yaokongqi.hremote.data.sql.model.Userremote;
import com.yaokongqi.hremote.util.ActivityIntent;
import com.yaokongqi.hremote.views.ActivityStack;
import com.yaokongqi.hremote.views.SuperActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RemoteNameActivity extends SuperActivity {
	/**
	 * These statics hold the values from the latest onCreate and are shared by every instance;
	 * userRowId is -1 when the intent has no "_id".
	 */
	private static int userRowId = 0;
	private static int deviceId = 0;
	private static int remoteRid = 0;
	private static int editState = 0; // 0 编辑 1 新建遥控器
	private Userremote remote = null;
	private ImageView backgroundView;
	EditText nameEdit;
	private ImageButton iconButton;
	/**
	 * Camera output target, which also serves as crop source for request 1 and as fallback for
	 * request 2.
	 */
	private File tempPhotoFile;
	private static String iconFileName;
	ActivityStack activityManager;

	/**
	 * Each button listener gets the dialog so it can dismiss it: text_button1 only closes it,
	 * text_button2 opens the gallery, text_button3 the camera.
	 */
	private void showPhotoDialog() {
		ViewGroup takePhotoView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.activity_remote_takephoto, null);
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setView(takePhotoView)
				.setTitle(getString(R.string.sethead))
				.create();
		dialog.show();
		Button cancelButton = (Button) takePhotoView
				.findViewById(R.id.text_button1);
		cancelButton.setOnClickListener(new DismissClickListener(dialog));
		Button fromGalleryButton = (Button) takePhotoView
				.findViewById(R.id.text_button2);
		fromGalleryButton.setOnClickListener(new PickPhotoClickListener(dialog));
		Button takePhotoButton = (Button) takePhotoView
				.findViewById(R.id.text_button3);
		takePhotoButton.setOnClickListener(new CameraClickListener(dialog));
	}

	/* 返回处理图片的处理结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled pick, are ignored; unknown request
		// codes return before the extras step below.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// The camera wrote its photo into tempPhotoFile through EXTRA_OUTPUT, so the crop
				// reads it from there at 200 px.
				cropImage(Uri.fromFile(tempPhotoFile), 200);
				break;
			case 2:
				try {
					// The gallery returns a Uri in data; without one the temp file is cropped
					// instead.
					if (data.getData() != null) {
						cropImage(data.getData(), 200);
					} else {
						cropImage(Uri.fromFile(tempPhotoFile), 200);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				break;
			default:
				return;
			}
			// Runs for request codes 1, 2 and 3; the crop puts its bitmap under the "data" extra
			// because return-data is true. Any exception is only logged and leaves the icon as it
			// was.
			try {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bitmap = extras.getParcelable("data");
					if (bitmap != null) {
						saveIconBitmap(bitmap);
						// Clearing the background and padding makes the cropped bitmap fill the
						// button in place of the default picture.
						iconButton.setBackgroundDrawable(null);
						iconButton.setImageBitmap(null);
						iconButton.setAdjustViewBounds(true);
						iconButton.setPadding(0, 0, 0, 0);
						iconButton.setImageBitmap(bitmap);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onClicked(View v) {
		// Local variable that shadows the field; it holds the row read back after an insert.
		Userremote remote = null;
		switch (v.getId()) {
		case R.id.back:
			ActivityIntent backIntent = new ActivityIntent(this,
					RemoteMainFragmentActivity.class);
			backIntent.setTransition(ActivityIntent.ANIM_LEFT);
			backIntent.start();
			// The typed name, the static remoteRid and status 1 are copied into the field before
			// saving.
			this.remote.name = nameEdit.getText().toString();
			this.remote.rid = RemoteNameActivity.remoteRid;
			this.remote.status = 1;
			List<Base> bases2 = new ArrayList<Base>();
			bases2.add(this.remote);
			
			try {
				if (editState == 1) {
					SqlHelper.insertToDb(bases2);
					// Reads rows back by name; the loop keeps the last row returned, and its sort
					// is set equal to its _id.
					List<Base> rows = SqlHelper.readFromDb(Userremote.class,
							"name=?", new String[] { this.remote.name },
							null, null);
					if (rows != null && rows.size() > 0) {
						for (int j = 0; j < rows.size(); j++) {
							remote = (Userremote) rows.get(j);
						}
						remote.sort = remote._id;
						List<Base> bases = new ArrayList<Base>();
						bases.add(remote);
						SqlHelper.updateDb(bases);
					}
					// After a new remote is created, every stacked activity whose simple name is
					// RemotePannelMainActivity is finished.
					ActivityStack manager = ActivityStack.getInstance();
					for (int j = 0; j < manager.activities.size(); j++) {
						String name = manager.activities.get(j).getClass()
								.getSimpleName();
						if (name.equals("RemotePannelMainActivity")) {
							manager.activities.get(j).finish();
						}
					}
				} else {
					SqlHelper.updateDb(bases2);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			ActivityIntent backDoneIntent = new ActivityIntent(this,
					RemoteMainFragmentActivity.class);
			backDoneIntent.setTransition(ActivityIntent.ANIM_LEFT);
			backDoneIntent.start();
			break;
		// Confirm saves exactly as the back view does, but opens the main list only once, after
		// saving.
		case R.id.confirm:
			this.remote.name = nameEdit.getText().toString();
			this.remote.rid = RemoteNameActivity.remoteRid;

			this.remote.status = 1;
			List<Base> bases3 = new ArrayList<Base>();
			bases3.add(this.remote);
			try {
				if (editState == 1) {
					SqlHelper.insertToDb(bases3);
					List<Base> rows = SqlHelper.readFromDb(Userremote.class,
							"name=?", new String[] { this.remote.name },
							null, null);
					if (rows != null && rows.size() > 0) {
						for (int j = 0; j < rows.size(); j++) {
							remote = (Userremote) rows.get(j);
						}
						remote.sort = remote._id;
						List<Base> bases = new ArrayList<Base>();
						bases.add(remote);
						SqlHelper.updateDb(bases);
					}
					ActivityStack manager = ActivityStack.getInstance();
					for (int j = 0; j < manager.activities.size(); j++) {
						String name = manager.activities.get(j).getClass()
								.getSimpleName();
						if (name.equals("RemotePannelMainActivity")) {
							manager.activities.get(j).finish();
						}
					}
				} else {
					SqlHelper.updateDb(bases3);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			ActivityIntent confirmIntent = new ActivityIntent(this,
					RemoteMainFragmentActivity.class);
			confirmIntent.setTransition(ActivityIntent.ANIM_LEFT);
			confirmIntent.start();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_name);
		if (ContextWrap.getSettings().screenPORTRAIT == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}
		activityManager = ActivityStack.getInstance();
		activityManager.activities.add(this);
		backgroundView = (ImageView) findViewById(R.id.Button_bg);
		iconButton = (ImageButton) findViewById(R.id.imageButton1);
		iconButton.setAdjustViewBounds(true);
		iconButton.setOnTouchListener(new IconTouchListener());
		// Missing extras default to _id -1, did 0 and state 0 (edit).
		userRowId = getIntent().getIntExtra("_id", -1);
		deviceId = getIntent().getIntExtra("did", 0);
		editState = getIntent().getIntExtra("state", 0);
		nameEdit = (EditText) findViewById(R.id.editname);
		// Fixed name in the external storage root, so each capture overwrites the previous one.
		tempPhotoFile = new File(Environment.getExternalStorageDirectory(),
				"a.jpg");
		if (editState == 0) {
			String where = "_id=?";
			List<Base> bases2 = SqlHelper.readFromDb(Userremote.class,
					where, new String[] { userRowId + "" },
					null, null);
			// Requires the row with this _id to exist, because an empty result makes get(0) throw.
			this.remote = (Userremote) bases2.get(0);
			remoteRid = this.remote.rid;
			final String fullIconPath = FilePathHelper
					.getAbsAppDirOf("/resource/device/icon") + "/" + this.remote.icon;
			File file = new File(fullIconPath);
			// Without an icon file the default picture is shown; otherwise the file is drawn as
			// the background.
			if (!file.isFile()) {
				iconButton.setBackgroundResource(R.drawable.picture_ac);
			} else if (file.isFile()) {
				Drawable drawable = Drawable.createFromPath(fullIconPath);
				iconButton.setBackgroundDrawable(drawable);
			}
			// Names longer than 7 characters use text size 18, so an 8-character name gets the
			// smaller text.
			if (remote.name.length() > 7) {
				nameEdit.setTextSize(18);
			}
			nameEdit.setText(this.remote.name);
			nameEdit.setSelection(this.remote.name.length());
		} else {
			// When "rid" is missing, the value left from an earlier instance is kept.
			remoteRid = getIntent().getIntExtra("rid", remoteRid);
			this.remote = new Userremote();
			this.remote.rid = remoteRid;
			nameEdit.setText("");
		}
		// Opens the soft keyboard with the screen so the name can be typed at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityIntent activityIntent = new ActivityIntent(this,
					RemoteMainFragmentActivity.class);
			activityIntent.setTransition(ActivityIntent.ANIM_LEFT);
			activityIntent.start();
			return true;
		}
		// Back finishes this screen and opens the main list; other keys (volume, ...) work as usual.
		return super.onKeyDown(keyCode, event);
	}

	class IconTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Down darkens the frame and opens a new photo dialog on each press, and up restores
			// it; returning true consumes the gesture so the up event arrives.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				backgroundView.setBackgroundResource(R.drawable.remote_name_bg_gray);
				showPhotoDialog();
				break;
			case MotionEvent.ACTION_UP:
				backgroundView.setBackgroundResource(R.drawable.remote_name_bg);
				break;
			}
			return true;
		}
	}

	private boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	class DismissClickListener implements View.OnClickListener {
		private final AlertDialog dialog;

		DismissClickListener(AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	class PickPhotoClickListener implements View.OnClickListener {
		private final AlertDialog dialog;

		PickPhotoClickListener(AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, 2);
		}
	}

	class CameraClickListener implements View.OnClickListener {
		private final AlertDialog dialog;

		CameraClickListener(AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// The camera is offered only when external storage is mounted, since its output goes
			// to tempPhotoFile; otherwise a toast appears and the dialog stays open.
			if (isSdCardMounted()) {
				dialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempPhotoFile));
				startActivityForResult(intent, 1);
			} else {
				Toast.makeText(RemoteNameActivity.this,
						getString(R.string.nosd), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private void saveIconBitmap(Bitmap bitmap) {
		try {
			// A millisecond timestamp gives each saved icon a new file name.
			iconFileName = System.currentTimeMillis() + ".png";
			String dir = FilePathHelper
					.getAbsAppDirOf("/resource/device/icon") + "/";
			File targetFile = new File(dir, iconFileName);
			FileOutputStream fos = new FileOutputStream(targetFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			// Set only after the PNG has been written and closed; it reaches the database when the
			// remote is saved.
			remote.icon = iconFileName;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 裁剪原始的图片
	 * 
	 */
	private void cropImage(Uri uri, int size) {
		// Requests a 1:1 crop scaled to size by size pixels, with the bitmap returned in the
		// result extras under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pauses the analytics session, matched by onResume below, only when GlobalVar.useUmeng is
		// set.
		if (GlobalVar.useUmeng) MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (GlobalVar.useUmeng) MobclickAgent.onResume(this);
	}
}
