/*
 * Text view whose text is painted with a two-color linear gradient, blue then chattxt, whose
 * boundary sweeps from left to right. A background thread steps two shared positions and requests
 * a redraw about every 10 ms, and onDraw rebuilds the gradient from the current positions. The
 * thread is started by the constructor and by start(), and its loop ends once running turns false.
 */
package com.cn.zalsarex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cn.zalsarex.R;

public class GraidentTextView extends TextView {

	private Paint mPaint;
	private LinearGradient mLinearGradient;
	/**
	 * Both start at 0 and change in lockstep, so the two color stops coincide and give a hard edge
	 * rather than a blend.
	 */
	private float position1, position2;
	/**
	 * True keeps the animation loop running. stop() sets it to false, as does detaching the view.
	 */
	private volatile boolean running = true;

	public GraidentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);


		new Thread(thread).start();
	}

	public GraidentTextView(Context context) {
		this(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int length = this.getText().length();
		float size = this.getTextSize();
		// Approximates the text width as character count times text size, so 10 characters at 40
		// px give a 400 px gradient span.
		float len = length * size;
		mLinearGradient = new LinearGradient(0, 0, len, 0, new int[]{
				getResources().getColor(R.color.blue),
				getResources().getColor(R.color.chattxt)}, new float[]{position1, position2}, Shader.TileMode.CLAMP);
		// super.onDraw has already drawn this frame with the previous shader, so this one colors
		// the next redraw.
		this.getPaint().setShader(mLinearGradient);
	}

	private Thread thread = new Thread() {
		@Override
		public void run() {
			super.run();
			while (running) {
				position1 += 0.002;
				position2 += 0.002;
				// At 0.002 per step, reaching 1 takes 500 steps, about 5 seconds, after which the
				// sweep restarts from the left edge.
				if (position2 >= 1) {
					position1 = 0;
					position2 = 0;
				}
				try {
					sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// postInvalidate is used because this loop runs off the UI thread.
				postInvalidate();
			}
		}
	};

	public void start() {
		running = true;
		new Thread(thread).start();
	}

	public void stop() {
		running = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A view taken off its window (its screen gone) stops its animation thread.
		stop();
	}
}
