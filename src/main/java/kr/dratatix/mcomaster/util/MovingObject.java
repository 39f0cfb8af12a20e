/*
 * Displays one bitmap that touch input moves: touches are handed to a MovingUnit wrapping the
 * bitmap, and each draw paints that bitmap into the rectangle the unit reports.
 */
package kr.dratatix.mcomaster.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public class MovingObject extends View {
	int X, Y;
	int Width, Height;

	private MovingUnit movingUnit;

	public MovingObject(Context context) {
		super(context);
	}

	public void setSelectedImage(String filePath) {
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		movingUnit = new MovingUnit(bitmap);
		invalidate();
	}

	public void setSelectedImage(Bitmap bitmap) {
		movingUnit = new MovingUnit(bitmap);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Every touch is consumed, and the view is redrawn so the new rectangle shows at once.
		movingUnit.TouchProcess(event);
		invalidate();

		return true;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(movingUnit.getImage(), null, movingUnit.getRect(),
				null);
		super.draw(canvas);
	}
}
