/*
 * Draws an ImageView and then, when a tag drawable id is set, paints that drawable on top at one
 * of nine positions chosen by tagLocation. Each setter stores its value and calls invalidate, so
 * the next onDraw picks it up. The tag is always scaled to a square whose side is the DIMEN_67PX
 * dimension.
 */
package com.rallatia.zjdj.circlePannel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lengjing.ktyaokong2.R;

public class TagImageView extends ImageView {

	/**
	 * 标签资源ID
	 */
	private int tagResId;

	/**
	 * 图标宽度
	 */
	private int tagWidth;

	/**
	 * 图标高度
	 */
	private int tagHeight;

	/**
	 * 图标位置，默认右上
	 */
	private int tagLocation = 17;

	/**
	 * Kept so onDraw can load the tag drawable; every constructor sets it.
	 */
	private Context context;

	public TagImageView(Context context) {
		super(context);
		this.context = context;
	}

	public TagImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public TagImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Drawable转换成Bitmap
	 * 
	 * @param drawable
	 * @return
	 */
	private Bitmap toBitmap(Drawable drawable) {
		// Width and height come from the same dimension, so the tag bitmap is square whatever the
		// drawable's own shape.
		int width = (int) getResources().getDimension(R.dimen.DIMEN_67PX);
		int height = (int) getResources().getDimension(R.dimen.DIMEN_67PX);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap); // 建立对应bitmap的画布

		// setBounds stretches the drawable to fill the whole bitmap before it is drawn.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas); // 把drawable内容画到画布中

		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A tagResId of 0 means no tag, so only the image drawn by super.onDraw is shown.
		if (tagResId != 0) {
			int left = 0, top = 0;

			Drawable drawable = context.getResources().getDrawable(tagResId);

			Bitmap bitmap = toBitmap(drawable);
			// In these codes the high hex digit picks the row (0x10 top, 0x20 bottom, 0x30 middle)
			// and the low digit picks the column (0 left, 1 right, 2 center). For example, 17 with
			// a 200 px wide view and a 60 px bitmap gives left = 140 and top = 0. If the view is
			// smaller than the bitmap, the offsets go negative and the tag is clipped.
			switch (tagLocation) {
			case 16: // 左上
				left = 0;
				top = 0;
				break;
			case 17: // 右上
				left = (this.getWidth() - bitmap.getWidth());
				top = 0;
				break;
			case 18: // 中上
				left = (this.getWidth() - bitmap.getWidth()) / 2;
				top = 0;
				break;
			case 32: // 左下
				left = 0;
				top = this.getHeight() - bitmap.getHeight();
				break;
			case 33: // 右下
				left = (this.getWidth() - bitmap.getWidth());
				top = this.getHeight() - bitmap.getHeight();
				break;
			case 34: // 中下
				left = (this.getWidth() - bitmap.getWidth()) / 2;
				top = this.getHeight() - bitmap.getHeight();
				break;
			case 48: // 左中
				left = 0;
				top = (this.getHeight() - bitmap.getHeight()) / 2;
				break;
			case 49: // 右中
				left = (this.getWidth() - bitmap.getWidth());
				top = (this.getHeight() - bitmap.getHeight()) / 2;
				break;
			case 50: // 居中
				left = (this.getWidth() - bitmap.getWidth()) / 2;
				top = (this.getHeight() - bitmap.getHeight()) / 2;
				break;
			// Unknown codes fall through with left and top at 0, so the tag lands top-left.
			default:
				break;
			}

			canvas.drawBitmap(bitmap, left, top, null);
		}
	}

	/**
	 * @功 能: 布局ImageButton显示的背景图片
	 * @参 数: id 图片ID
	 * @返回值: 无
	 */
	public void setImageViewBackground(int id) {
		this.setBackgroundResource(id);
		invalidate();
	}

	/**
	 * 设置标签Icon的高度
	 * 
	 * @param tagHeight
	 */
	public void setTagHeight(int tagHeight) {
		this.tagHeight = tagHeight;
		invalidate();
	}

	/**
	 * 设置标签Icon的位置
	 * 
	 * @param tagLocation
	 */
	public void setTagLocation(int tagLocation) {
		this.tagLocation = tagLocation;
		invalidate();
	}

	/**
	 * 设置标签图片资源ＩＤ
	 * 
	 * @param tagResId
	 */
	public void setTagResID(int tagResId) {
		this.tagResId = tagResId;
		invalidate();
	}

	/**
	 * 设置标签Icon的宽度
	 * 
	 * @param tagWidth
	 */
	public void setTagWidth(int tagWidth) {
		this.tagWidth = tagWidth;
		invalidate();
	}
}
