/*
 * Wraps a cursor so it can act as a CrossProcessCursor. The constructor peels off CursorWrapper
 * layers to reach the AbstractWindowedCursor underneath. fillWindow, getWindow, setWindow and
 * onMove then go straight to that inner cursor. All other Cursor calls still pass through the
 * wrapper chain given to super.
 */
package com.google.android.gms.common.int_;

import android.database.AbstractWindowedCursor;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;

@com.google.android.gms.common.annotation.KeepForSdk
public class do_
  extends CursorWrapper
  implements CrossProcessCursor
{
  private AbstractWindowedCursor ask;
  
  @com.google.android.gms.common.annotation.KeepForSdk
  public do_(Cursor cursor)
  {
    super(cursor);
    int i = 0;
    Cursor current = cursor;
    // Unwrap nested cursor wrappers, at most 10 levels deep.
    while ((i < 10) && (current instanceof CursorWrapper))
    {
      current = ((CursorWrapper)current).getWrappedCursor();
      i++;
    }
    // Construction fails if the cursor is still a wrapper after ten unwraps, or if it is some
    // other kind of cursor.
    if (!(current instanceof AbstractWindowedCursor))
    {
      String typeName = String.valueOf(current.getClass().getName());
      // The message names the concrete class that was found, e.g. "Unknown type:
      // android.database.MatrixCursor".
      throw new IllegalArgumentException(typeName.length() != 0 ? "Unknown type: ".concat(typeName) : new String("Unknown type: "));
    }
    this.ask = ((AbstractWindowedCursor)current);
  }
  
  @Override
  @com.google.android.gms.common.annotation.KeepForSdk
  public void fillWindow(int position, CursorWindow window)
  {
    this.ask.fillWindow(position, window);
  }
  
  @Override
  @com.google.android.gms.common.annotation.KeepForSdk
  public CursorWindow getWindow()
  {
    return this.ask.getWindow();
  }
  
  @Override
  public boolean onMove(int oldPosition, int newPosition)
  {
    return this.ask.onMove(oldPosition, newPosition);
  }
  
  @com.google.android.gms.common.annotation.KeepForSdk
  public void setWindow(CursorWindow window)
  {
    this.ask.setWindow(window);
  }
  
  /**
   * Returns the innermost windowed cursor, not the cursor passed to the constructor, so code that
   * unwraps this object skips any intermediate wrappers.
   */
  @Override
  public Cursor getWrappedCursor()
  {
    return this.ask;
  }
}
