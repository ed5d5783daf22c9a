package com.yaokongqi.hremote.views.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.lengjing.ktyaokong2.R;

/**
 * The TV binding dialogs: type 2 lists the TVs (R.layout.dialog_tv_list), type 3 shows the bound
 * TV's name (R.layout.dialog_tv_name).
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int type) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(type == 2 ? R.layout.dialog_tv_list : R.layout.dialog_tv_name);
	}
}
