/*
 * Callbacks for dragging a list row: when it starts, each move with x and y, and release.
 */
package com.pelridex.myspirittools;

import android.view.View;
import android.widget.ListView;

public abstract interface DragListener
{
  public abstract void onStartDrag(View view);

  public abstract void onDrag(int x, int y, ListView listView);

  public abstract void onStopDrag(View view);
}
