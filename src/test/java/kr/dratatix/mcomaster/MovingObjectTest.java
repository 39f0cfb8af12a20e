/*
 * Checks that MovingObject drags its selected 20 by 20 image with the finger and draws it where it
 * was left. The finger goes down at (5,5) inside the image and ends at (55,35), so the image moves
 * by 50 and 30 and is drawn at (50,30). A move that arrives after the finger is lifted must not
 * shift it.
 */
package kr.dratatix.mcomaster;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import kr.dratatix.mcomaster.util.MovingObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MovingObjectTest {

    private static void touch(MovingObject o, int action, float x, float y) {
        // Builds an event with down and event times of 0 and no meta state. It is recycled once
        // dispatched.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        o.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void theImageFollowsADragAndIsDrawnAtItsNewRectangle() {
        MovingObject o = new MovingObject(RuntimeEnvironment.getApplication());
        o.setSelectedImage(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        touch(o, MotionEvent.ACTION_DOWN, 5, 5);
        touch(o, MotionEvent.ACTION_MOVE, 30, 20);
        touch(o, MotionEvent.ACTION_MOVE, 55, 35);
        touch(o, MotionEvent.ACTION_UP, 55, 35);
        touch(o, MotionEvent.ACTION_MOVE, 90, 90); // after the finger is lifted nothing moves

        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        o.draw(canvas);
        String drawn = shadowOf(canvas).getDescription();
        assertTrue(drawn, drawn.contains(" at (50,30) with height=20 and width=20"));
    }
}
