// Small replacement for the MultiTouchController library (outside code, not served), written from
// MultiTouchVisualizerView's calls alone: it follows one or two pointers and reports them to the
// canvas as a PointInfo (position, diameter and angle between the two fingers).
package com.privodex.tiltshift_sub;

import android.content.res.Resources;
import android.view.MotionEvent;

public class MultiTouchController<T> {

	/** What the controller tells the view it drives. */
	public interface MultiTouchObjectCanvas<T> {

		T getDraggableObjectAtPoint(PointInfo touchPoint);

		void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

		void selectObject(T obj, PointInfo touchPoint);

		boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);
	}

	/** The object's position and scale; the view keeps its own, so this carries none. */
	public static class PositionAndScale {
	}

	/** One moment of the gesture: the pointers down and what they make together. */
	public static class PointInfo {

		private float x, y, diameter, angle;
		private boolean down, multiTouch;

		public PointInfo(Resources res) {
		}

		public void set(PointInfo other) {
			x = other.x;
			y = other.y;
			diameter = other.diameter;
			angle = other.angle;
			down = other.down;
			multiTouch = other.multiTouch;
		}

		private void set(MotionEvent event) {
			int action = event.getActionMasked();
			down = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
			// A lifted second finger leaves one pointer down.
			multiTouch = down && event.getPointerCount() >= 2 && action != MotionEvent.ACTION_POINTER_UP;
			if (multiTouch) {
				float dx = event.getX(1) - event.getX(0), dy = event.getY(1) - event.getY(0);
				x = (event.getX(0) + event.getX(1)) / 2;
				y = (event.getY(0) + event.getY(1)) / 2;
				diameter = (float) Math.hypot(dx, dy);
				angle = (float) Math.atan2(dy, dx);
			} else {
				int index = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
				x = event.getX(index);
				y = event.getY(index);
				diameter = 0;
				angle = 0;
			}
		}

		public boolean isDown() {
			return down;
		}

		public boolean isMultiTouch() {
			return multiTouch;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public float getMultiTouchDiameter() {
			return diameter;
		}

		public float getMultiTouchAngle() {
			return angle;
		}
	}

	private final MultiTouchObjectCanvas<T> canvas;
	private final PointInfo point = new PointInfo(null);
	private final PositionAndScale positionAndScale = new PositionAndScale();
	private T selected;

	public MultiTouchController(MultiTouchObjectCanvas<T> canvas, Resources res) {
		this.canvas = canvas;
	}

	public boolean onTouchEvent(MotionEvent event) {
		point.set(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				selected = canvas.getDraggableObjectAtPoint(point);
				if (selected == null) return false;
				canvas.selectObject(selected, point);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (selected != null) canvas.selectObject(null, point);
				selected = null;
				return true;
			default:
				if (selected == null) return false;
				canvas.getPositionAndScale(selected, positionAndScale);
				canvas.setPositionAndScale(selected, positionAndScale, point);
				return true;
		}
	}
}
