package com.pelnodor.view.loadlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Plays a GIF resource in a loop: each draw shows the frame for the time since the start and asks
 * for the next draw. A GIF that can't be decoded as a movie shows as a still image.
 */
public class GifMovieView extends ImageView {
	// Used when the GIF names no duration.
	private static final int DEFAULT_DURATION = 1000;
	private Movie movie;
	private long movieStart;

	public GifMovieView(Context context) {
		super(context);
		init();
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Movie cannot draw on a hardware canvas.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int resId) {
		movie = Movie.decodeStream(getResources().openRawResource(resId));
		if (movie == null) {
			setImageResource(resId);
		}
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
					resolveSize(movie.height(), heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie != null) {
			long now = SystemClock.uptimeMillis();
			if (movieStart == 0) {
				movieStart = now;
			}
			int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_DURATION;
			movie.setTime((int) ((now - movieStart) % duration));
			movie.draw(canvas, 0, 0);
			invalidate();
		} else {
			super.onDraw(canvas);
		}
	}
}
