package com.rallatia.zjdj.circlePannel;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lengjing.ktyaokong2.R;

public class MyImageButton extends FrameLayout {

	private Context context = null;
	private TagImageView tagImageView;
	private TextView textView;

	public MyImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Passing this as root attaches the layout inside this FrameLayout and returns this, so
		// the lookups below search its new children.
		View button = inflater.inflate(R.layout.myimagebuttn_item, this);
		tagImageView = (TagImageView) button.findViewById(R.id.imageButton);
		textView = (TextView) button.findViewById(R.id.textView);
		FontUtil.setTypeface(textView);// 字体

	}

	/**
	 * This repeats the attribute constructor's inflation. Keep the two in step, since both must
	 * fill tagImageView and textView.
	 */
	public MyImageButton(Context context) {
		super(context);

		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View button = inflater.inflate(R.layout.myimagebuttn_item, this);

		tagImageView = (TagImageView) button.findViewById(R.id.imageButton);
		textView = (TextView) button.findViewById(R.id.textView);
		FontUtil.setTypeface(textView);// 字体

	}

	/**
	 * @功 能: 获取TagImageView
	 * @参 数: 无
	 * @返回值: TagImageView 返回Button布局的TagImageView
	 */
	public View getTagImageView() {

		return tagImageView;
	}

	/**
	 * @功 能: 布局Button显示的图片
	 * @参 数: id 图片的ID
	 * @返回值: 无
	 */
	public void setMyImageButtonResource(int id) {
		this.tagImageView.setBackgroundResource(id);

	}

	/**
	 * @功 能: 清空布局Button显示的文字
	 * @参 数: s 未使用
	 * @返回值: 无
	 */
	public void setMyImageButtonText(String s) {
		this.textView.setText("");
		FontUtil.setTypeface(textView);
	}

	/**
	 * @功 能: 布局Button显示的文字的大小
	 * @参 数: pix 字号大小
	 * @返回值: 无
	 */
	public void setMyImageButtonTextSize(float pix) {
		// The context must be an Activity or this cast throws. setTextSize(float) takes sp, so pix
		// 48 at density 3.0 becomes 16, which matches 48 pixels only at font scale 1.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);// 获得
																					// 窗口
		this.textView.setTextSize(pix / dm.density);
	}

}
