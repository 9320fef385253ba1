package com.pelridex.myspirittools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView with an edit mode in which a row is moved by dragging its handle (R.id.drag_image).
 * While dragging, a picture of the row follows the finger; at release the DropListener gets the
 * row's old and new list positions. Taps on a row's delete button or name in edit mode are passed
 * on to the RemoveListener and RenameLitener after the row has handled them.
 */
public class DragNDropListView extends ListView {

	private DropListener dropListener;
	private RemoveListener removeListener;
	private DragListener dragListener;
	private RenameLitener renameListener;

	/** The row being dragged, or null */
	private View dragRow;
	private Bitmap dragBitmap;
	private int dragStartPosition;
	/** Finger y minus the dragged row's top, so the picture keeps its place under the finger */
	private int dragPointOffset;
	private int dragY;

	public DragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows or hides the drag handles and delete buttons of every adapter row. */
	public void setEditMode(boolean editMode) {
		DragNDropAdapter.canEdit = editMode;
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		removeListener = listener;
	}

	public void setDragListener(DragListener listener) {
		dragListener = listener;
	}

	public void setRenameListener(RenameLitener listener) {
		renameListener = listener;
	}

	/** The row under (x, y) if that point is on its visible child view with the given id, else null */
	private View rowWithChildAt(int id, int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION)
			return null;
		View row = getChildAt(position - getFirstVisiblePosition());
		View child = row.findViewById(id);
		if (child == null || !child.isShown())
			return null;
		Rect rect = new Rect();
		child.getDrawingRect(rect);
		offsetDescendantRectToMyCoords(child, rect);
		return rect.contains(x, y) ? row : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX(), y = (int) ev.getY();
		if (DragNDropAdapter.canEdit && ev.getAction() == MotionEvent.ACTION_DOWN
				&& (dragRow = rowWithChildAt(R.id.drag_image, x, y)) != null) {
			dragStartPosition = getPositionForView(dragRow);
			dragPointOffset = y - dragRow.getTop();
			dragY = y;
			dragBitmap = Bitmap.createBitmap(dragRow.getWidth(), dragRow.getHeight(), Bitmap.Config.ARGB_8888);
			dragRow.draw(new Canvas(dragBitmap));
			dragListener.onStartDrag(dragRow);
			invalidate();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int x = (int) ev.getX(), y = (int) ev.getY();
		if (DragNDropAdapter.canEdit && dragRow == null && ev.getAction() == MotionEvent.ACTION_UP) {
			// Posted, so the listeners run after the tapped button's own click
			final View removed = rowWithChildAt(R.id.delete_btn, x, y);
			final View renamed = rowWithChildAt(R.id.frameLayout2, x, y);
			if (removed != null || renamed != null) {
				final int position = pointToPosition(x, y);
				post(new Runnable() {
					public void run() {
						if (removed != null)
							removeListener.onRemove(position);
						else
							renameListener.onRename(position);
					}
				});
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragRow == null)
			return super.onTouchEvent(ev);
		int x = (int) ev.getX();
		dragY = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragListener.onDrag(x, dragY, this);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The row whose top is the last one above the finger takes the dragged row
			int to = getFirstVisiblePosition();
			for (int i = 1; i < getChildCount(); i++)
				if (dragY >= getChildAt(i).getTop())
					to = getFirstVisiblePosition() + i;
			dragListener.onStopDrag(dragRow);
			dragRow = null;
			dragBitmap = null;
			invalidate();
			dropListener.onDrop(dragStartPosition, to);
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null)
			canvas.drawBitmap(dragBitmap, 0, dragY - dragPointOffset, null);
	}
}
