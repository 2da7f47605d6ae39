/*
 * Draws a bitmap-based on/off switch and changes its state from touch input. init decodes every
 * image once. onTouch records the press, tracks the finger while it moves, and on release sets
 * checked. A release after any move sets the state by which half of the track the finger is over.
 * A release with no move flips the state. onTouch then notifies the listener and invalidates, so
 * onDraw repaints from the dragging, checked and justOpened/justClosed fields. Touches change
 * nothing unless MenuMainActivity.switchEnabled is set.
 */
package com.zalbedor.wificonnector.slipbutton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galdevex.wehotspot.MenuMainActivity;
import com.galdevex.wehotspot.R;
import com.zalbedor.portablewifi.util.UiUtils;

public class SlipButton extends View implements View.OnTouchListener {
	private Bitmap bitmapOn;
	private Bitmap bitmapOff;
	private Bitmap bitmapOnDisabled;
	private Bitmap bitmapOffDisabled;
	
	/**
	 * Drawn at 0,0 as the track. Its width and height bound the touch area, the knob position and
	 * the on/off threshold.
	 */
	private Bitmap bitmapThumb;
	
	private Bitmap bitmapOnSliding;
	private Bitmap bitmapOffSliding;
	public boolean checked;
	/**
	 * While checked, this makes onDraw show the disabled "on" image instead of the normal one;
	 * justClosed does the same for the off state.
	 */
	public boolean justOpened = false;	//切换为打开
	public boolean justClosed = false;	//切换为关闭

	private float downX, moveX;
	private boolean dragging = false;
	private ToggleListener listener;// 回调函数
	/**
	 * Guards the callback, so onToggle is only called after setOnToggleListener has stored a
	 * listener.
	 */
	private boolean hasListener = false;// 判断如果不添加监听事件就不执行 togglelistener

	public SlipButton(Context context) {
		super(context);
		this.init();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	private void init() {
		// 正常背景图片--打开
		bitmapOn = BitmapFactory.decodeResource(getResources(), R.drawable.slipbutton_opended);
		// 正常背景图片--关闭
		bitmapOff = BitmapFactory.decodeResource(getResources(), R.drawable.slipbutton_closed);
		// 背景图片--拖动
		bitmapThumb = BitmapFactory.decodeResource(getResources(), R.drawable.slipbutton_back);
		// 禁用--打开
		bitmapOnDisabled = BitmapFactory.decodeResource(getResources(), R.drawable.slipbutton_opendeddisable);
		// 禁用--关闭
		bitmapOffDisabled = BitmapFactory.decodeResource(getResources(), R.drawable.slipbutton_closeddisable);
		// 滑动--关闭
		bitmapOffSliding = BitmapFactory.decodeResource(getResources(), R.drawable.slipbutton_closedsliping);
		// 滑动--打开
		bitmapOnSliding = BitmapFactory.decodeResource(getResources(), R.drawable.slipbutton_opendedsliping);
		
		System.out.println("bg_on.width:"+bitmapOn.getWidth());
		System.out.println("bg_off.width:"+bitmapOff.getWidth());
		System.out.println("slip_btn.width:"+bitmapThumb.getWidth());
		System.out.println("init()"+bitmapOff.getWidth());
		setOnTouchListener(this);
	}
	
	/**
	 * Both factors are read from the track before it is replaced, and every other image is scaled
	 * by them so it keeps its size relative to the track. Example: track 100x40, target 200x60
	 * gives factors 2 and 1.5, so a 50x40 image becomes 100x60.
	 */
	public void scaleBitmaps(int width,int height){
		float scaleX = (float)width / bitmapThumb.getWidth();
		float scaleY = (float)height / bitmapThumb.getHeight();
		
		bitmapThumb = UiUtils.scaleBitmap(bitmapThumb, width, height);
		bitmapOn = UiUtils.scaleBitmap(bitmapOn, (int)(bitmapOn.getWidth()*scaleX), (int)(bitmapOn.getHeight()*scaleY));
		bitmapOff = UiUtils.scaleBitmap(bitmapOff, (int)(bitmapOff.getWidth()*scaleX), (int)(bitmapOff.getHeight()*scaleY));
		bitmapOnDisabled = UiUtils.scaleBitmap(bitmapOnDisabled, (int)(bitmapOnDisabled.getWidth()*scaleX), (int)(bitmapOnDisabled.getHeight()*scaleY));
		bitmapOffDisabled = UiUtils.scaleBitmap(bitmapOffDisabled, (int)(bitmapOffDisabled.getWidth()*scaleX), (int)(bitmapOffDisabled.getHeight()*scaleY));
		bitmapOffSliding = UiUtils.scaleBitmap(bitmapOffSliding, (int)(bitmapOffSliding.getWidth()*scaleX), (int)(bitmapOffSliding.getHeight()*scaleY));
		bitmapOnSliding = UiUtils.scaleBitmap(bitmapOnSliding, (int)(bitmapOnSliding.getWidth()*scaleX), (int)(bitmapOnSliding.getHeight()*scaleY));
	}
	

	// 设置开关切换的监听
	public void setOnToggleListener(ToggleListener listener) {
		hasListener = true;
		this.listener = listener;
	}

	// 开关图片拖动效果(x,y)是绘画的左部顶部的坐标
	@Override
	protected void onDraw(Canvas canvas) {
		System.out.println("go into onDraw()");
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x;
		if (dragging) {
			// 正在拖动，只有当触控点大于背景1/2时开关才打开
			canvas.drawBitmap(bitmapThumb, 0, 0, paint);
			// Centres the sliding knob on the finger and keeps it inside the track. Example: track
			// 100, knob 40. moveX 120 gives 80, which is then clamped to 60. moveX 10 gives -10,
			// which is clamped to 0.
			if (moveX >= bitmapThumb.getWidth())
				x = bitmapThumb.getWidth() - bitmapOnSliding.getWidth()/2;
			else
				x = moveX - bitmapOnSliding.getWidth()/2;
			if (x < 0) {
				x = 0;
			} else if (x > bitmapThumb.getWidth() - bitmapOnSliding.getWidth()) {
				x = bitmapThumb.getWidth() - bitmapOnSliding.getWidth();
			}
			// 对开关位置x进行处理，两边极值的保存，以免开关绘图到极限位置之后不显示
			if (moveX >= (bitmapThumb.getWidth()/2)) {
				canvas.drawBitmap(bitmapOnSliding, x, 0, paint);// 打开图片
			} else {
				canvas.drawBitmap(bitmapOffSliding, x, 0, paint);// 关闭图片
			}
		} else {
			if (checked) {// 根据记录是否打开显示状态 显示指定的图片
				if (this.justOpened) {
					// Puts the image's right edge on the track's right edge.
					x = bitmapThumb.getWidth() - bitmapOnDisabled.getWidth();
					canvas.drawBitmap(bitmapOnDisabled, x, 0, paint);
				}else{
					x = bitmapThumb.getWidth() - bitmapOn.getWidth();
					canvas.drawBitmap(bitmapOn, x, 0, paint);
				}
				// 如果打开的话，让滑块位于右测
			} else {
				if (this.justClosed){
					canvas.drawBitmap(bitmapOffDisabled, 0, 0, paint);
				}else{
					canvas.drawBitmap(bitmapOff, 0, 0, paint);// 关闭的话，让滑块位于左侧
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if(MenuMainActivity.switchEnabled){
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Presses outside the track are not claimed, so the rest of that gesture is not
			// delivered here.
			if (ev.getX() > bitmapThumb.getWidth() || ev.getY() > bitmapThumb.getHeight()){
				return false;
			}
			downX = ev.getX();// 记录按下时的x坐标
			// Lets a drag start drawing from the press point.
			moveX = downX;
			break;
		case MotionEvent.ACTION_UP:
			// Lets a drag notify only on a real change; a tap always flips, so it always notifies.
			boolean lastChecked = checked;
			if(dragging){
				// With a track 100 wide, a lift at x 50 or more turns the switch on.
				if (ev.getX() >= (bitmapThumb.getWidth() / 2)) {
					checked = true;
					if(lastChecked != checked){
						justOpened = true;
					}
				} else {
					checked = false;
					if(lastChecked != checked){
						justClosed = true;
					}
				}
				if (hasListener && lastChecked != checked) {
					listener.onToggle(checked);
				}
				
				
			}else{
				checked = !checked;
				if (checked){
					justOpened = true;
				}else{
					justClosed = true;
				}
				if(hasListener){
					listener.onToggle(checked);
				}
			}
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Any move, however small, makes the release a drag decision instead of a tap.
			dragging = true;
			moveX = ev.getX();
			break;
		case MotionEvent.ACTION_CANCEL:
			// The gesture went elsewhere: no toggle, and the switch is drawn at rest again.
			dragging = false;
			break;
		}
		// Repaints after each event handled while the switch is enabled.
		invalidate();// 重绘
		}
		// Returns true even while disabled, so the view still takes those events.
		return true;
	}
}
