package com.pelridex.myspirittools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A vertical picker wheel. The current item is drawn in the middle on the wheel_val band, the
 * rows before and after it above and below; the user drags or flings the rows, and the row that
 * stops nearest the middle becomes the current item.
 */
public class WheelView extends View {

	/** Duration of the snap to the nearest row, in ms */
	private static final int JUSTIFY_DURATION = 400;

	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem;
	private boolean isCyclic;
	private int itemHeight;

	/** Pixels the rows are moved down from their rest place while scrolling */
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	private float lastTouchedY;
	private int lastScrollY;

	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final Drawable centerDrawable;
	/** Row views kept for reuse, one for each drawn row slot */
	private final ArrayList<View> rows = new ArrayList<View>();

	// Sets, so a listener added again is still told once
	private final Set<OnWheelChangedListener> changingListeners = new LinkedHashSet<OnWheelChangedListener>();
	private final Set<OnWheelScrollListener> scrollingListeners = new LinkedHashSet<OnWheelScrollListener>();

	/** Moves the rows along the scroller (fling or snap), one step per animation frame */
	private final Runnable animator = new Runnable() {
		public void run() {
			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished())
				justify();
			else
				postOnAnimation(this);
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				postOnAnimation(animator);
				return true;
			}
		});
		centerDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
		setBackgroundResource(R.drawable.wheel_bg);
	}

	/**
	 * Sets the rows. The current item stays where it is if the new adapter has it, else it
	 * becomes the last row.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		rows.clear();
		itemHeight = 0;
		scrollingOffset = 0;
		currentItem = Math.max(0, Math.min(currentItem, viewAdapter.getItemsCount() - 1));
		requestLayout();
		invalidate();
	}

	/** Sets the wheel height, counted in rows */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects a row at once. An index out of range wraps around on a cyclic wheel and is ignored
	 * otherwise. Scroll listeners are not told.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0)
			return;
		if (isCyclic)
			index = (index % count + count) % count;
		else if (index < 0 || index >= count)
			return;
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	/** Whether scrolling past the last row goes on with the first one, and back */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners)
			listener.onChanged(this, old, index);
	}

	/** The height of a row, measured from the first one */
	private int getItemHeight() {
		if (itemHeight == 0 && getItemsCount() > 0) {
			View row = viewAdapter.getItem(0, null, null);
			row.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			itemHeight = row.getMeasuredHeight();
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getItemHeight();
		int count = getItemsCount();
		int centerTop = (getHeight() - h) / 2;
		centerDrawable.setBounds(0, centerTop, getWidth(), centerTop + h);
		centerDrawable.draw(canvas);
		if (count == 0)
			return;
		// Enough rows on each side to fill the wheel while the rows are moved by up to a row
		int side = centerTop / h + 2;
		while (rows.size() < 2 * side + 1)
			rows.add(null);
		for (int k = -side; k <= side; k++) {
			int index = currentItem + k;
			if (isCyclic)
				index = (index % count + count) % count;
			else if (index < 0 || index >= count)
				continue;
			View row = viewAdapter.getItem(index, rows.get(k + side), null);
			rows.set(k + side, row);
			row.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			row.layout(0, 0, getWidth(), h);
			canvas.save();
			canvas.translate(0, centerTop + k * h + scrollingOffset);
			row.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0)
			return true;
		gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			removeCallbacks(animator);
			lastTouchedY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchedY);
			if (delta != 0) {
				doScroll(delta);
				lastTouchedY += delta;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A fling has started the scroller; otherwise snap to the nearest row now
			if (scroller.isFinished())
				justify();
			break;
		}
		return true;
	}

	/**
	 * Moves the rows by delta pixels (down when positive). The row nearest the middle becomes the
	 * current item; a non-cyclic wheel stops at its first and last rows.
	 */
	private void doScroll(int delta) {
		if (delta == 0)
			return;
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners)
				listener.onScrollingStarted(this);
		}
		int h = getItemHeight();
		int count = getItemsCount();
		scrollingOffset += delta;
		int passed = Math.round((float) scrollingOffset / h);
		int index = currentItem - passed;
		if (isCyclic)
			index = (index % count + count) % count;
		else if (index < 0)
			index = 0;
		else if (index >= count)
			index = count - 1;
		scrollingOffset -= (isCyclic ? passed : currentItem - index) * h;
		if (!isCyclic && (index == 0 && scrollingOffset > 0 || index == count - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		changeCurrentItem(index);
		invalidate();
	}

	/** Snaps the current item to the middle, then tells the scroll listeners that scrolling ended */
	private void justify() {
		if (scrollingOffset != 0) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
			postOnAnimation(animator);
		} else if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners)
				listener.onScrollingFinished(this);
		}
	}
}
