/*
 * Walks the rename screen opened with a remote's _id. It fills the name field from the stored row
 * and picks a gallery image, which goes to the system crop action. A 200 by 200 bitmap comes back
 * as the crop result. A camera result must lead to one crop of a file on external storage.
 * Confirming stores the new name and an icon file starting with the PNG signature, then returns to
 * the list.
 */
package com.rallatia.zjdj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lengjing.ktyaokong2.R;
import com.yaokongqi.hremote.data.FilePathHelper;
import com.yaokongqi.hremote.data.sql.SqlHelper;
import com.yaokongqi.hremote.data.sql.model.Userremote;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Rename a remote from the list's "edit" and give it an icon through the square crop. */
public class RemoteNameTest extends AppTestBase {

	@Test
	public void editRenamesTheRemoteAndSavesTheCroppedIconAsPng() throws Exception {
		Userremote remote = saveRemote("客厅空调", 2, "{}", 0);
		RemoteNameActivity screen = open(RemoteNameActivity.class,
				intent(RemoteNameActivity.class).putExtra("_id", remote._id));
		EditText name = (EditText) screen.findViewById(R.id.editname);
		assertEquals("客厅空调", name.getText().toString());
		name.setText("卧室空调");
		// With no icon yet, the default picture shows.
		assertEquals(R.drawable.picture_ac,
				shadowOf(screen.findViewById(R.id.imageButton1).getBackground()).getCreatedFromResId());

		// A down on the icon opens a chooser dialog, and its second button starts the gallery
		// pick.
		screen.findViewById(R.id.imageButton1).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_button2).performClick();
		ShadowActivity shadow = shadowOf(screen);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked image's content URI becomes the crop's data.
		shadow.receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals("content://media/external/images/media/7", crop.getDataString());
		// The crop result carries the bitmap in the data extra.
		shadow.receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));

		// A photo from the camera (request 1) goes through one crop, of the file the camera wrote.
		// Only its result is given: the host has no media provider to start the camera with a file.
		screen.onActivityResult(1, Activity.RESULT_OK, new Intent());
		crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "a.jpg")), crop.getData());
		// No further start follows, so a camera result leads to a single crop.
		assertNull(shadow.getNextStartedActivityForResult());

		screen.findViewById(R.id.confirm).performClick();
		Userremote saved = (Userremote) SqlHelper.readFromDb(Userremote.class, "_id=?",
				new String[] { String.valueOf(remote._id) }, null, null).get(0);
		assertEquals("卧室空调", saved.name);
		byte[] head = new byte[4];
		// The icon column holds a file name relative to the app's icon folder.
		FileInputStream in = new FileInputStream(new File(FilePathHelper.getAbsAppDirOf("/resource/device/icon"),
				saved.icon));
		in.read(head);
		in.close();
		// The first four bytes of a PNG file are 0x89 followed by P, N, G, so they show the icon
		// was written in that format.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, head);
		assertEquals(RemoteMainFragmentActivity.class.getName(),
				shadow.getNextStartedActivity().getComponent().getClassName());
	}
}
