/*
 * Draws five menu entries as coloured discs spaced evenly on a ring, and reports the disc a finger
 * is lifted inside. Drawing and hit testing use the same geometry helpers, so a tap selects
 * exactly the disc drawn under it. Every size is worked out again from the view's smaller side on
 * each call, so no layout state is stored.
 */
package com.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galdevex.wehotspot.R;

/**
 * The main screen's round menu: five entries round a circle, each a coloured disc with its title.
 * Entry i sits at 72 * i degrees clockwise from the top, in the order of
 * MenuMainActivity.onItemSelected.
 */
public class RoundSpinView extends View {

	/**
	 * TITLES and COLORS are matched by index: entry i draws TITLES[i] on COLORS[i], so both arrays
	 * need the same length.
	 */
	private static final int[] TITLES = { R.string.configuration_wifihotspot,
			R.string.mobile_data, R.string.devices_connected,
			R.string.menu_advanced_setting, R.string.system_info };

	private static final int[] COLORS = { 0xFF1565C0, 0xFF2E7D32, 0xFF6A1B9A,
			0xFFEF6C00, 0xFF00838F };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSpinItemSelectedListener listener;

	public RoundSpinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnRoundSpinViewListener(OnSpinItemSelectedListener listener) {
		this.listener = listener;
	}

	private float entryRadius() {
		// A sixth of the smaller side, so a 600 by 600 view gives each disc a radius of 100.
		return Math.min(getWidth(), getHeight()) / 6f;
	}

	private float entryX(int i) {
		// The ring keeps each disc inside the view: with side 600 it is 300 - 100 = 200, so the
		// top disc's edge reaches y = 0 exactly.
		float ring = Math.min(getWidth(), getHeight()) / 2f - entryRadius();
		// Sine for x and minus cosine for y put angle 0 at the top and run clockwise, because
		// screen y grows downward; on the 600 view entry 1 (72 degrees) is centred near (490,
		// 238).
		return getWidth() / 2f + ring * (float) Math.sin(Math.toRadians(72 * i));
	}

	private float entryY(int i) {
		float ring = Math.min(getWidth(), getHeight()) / 2f - entryRadius();
		return getHeight() / 2f - ring * (float) Math.cos(Math.toRadians(72 * i));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float r = entryRadius();
		paint.setTextSize(r / 3);
		for (int i = 0; i < TITLES.length; i++) {
			paint.setColor(COLORS[i]);
			canvas.drawCircle(entryX(i), entryY(i), r, paint);
			paint.setColor(Color.WHITE);
			// One word a line, centred on the disc.
			String[] words = getContext().getString(TITLES[i]).split(" ");
			for (int j = 0; j < words.length; j++) {
				canvas.drawText(words[j], entryX(i),
						entryY(i) + r / 8 + (j - (words.length - 1) / 2f) * r / 2.5f, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lift of the finger selects. Returning true for every event, DOWN included, is
		// what lets the view go on to receive the UP.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float r = entryRadius();
			for (int i = 0; i < TITLES.length; i++) {
				// Centres lie 0.39 of the side apart and discs are 0.33 across, so discs never
				// overlap: at most one can match, and break ends the search.
				if (Math.hypot(event.getX() - entryX(i), event.getY() - entryY(i)) <= r) {
					// performClick keeps click handling and accessibility events in step with the
					// touch.
					performClick();
					if (listener != null) {
						listener.onItemSelected(i);
					}
					break;
				}
			}
		}
		return true;
	}
}
