/*
 * Turns touch events into left, right, up and down swipe callbacks: onTouch hands each event to a
 * GestureDetector, whose FlingListener sorts a fling by its larger axis and calls the matching
 * hook. The hooks are empty, so subclasses override the ones they need.
 */
package com.quadanor.mobilspor.net;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public SwipeListener(Context ctx){
        gestureDetector = new GestureDetector(ctx, new FlingListener());
    }

    public void onSwipeLeft(){

    }

    public void onSwipeRight(){

    }

    public void onSwipeUp(){

    }

    public void onSwipeDown(){

    }

    private final class FlingListener extends GestureDetector.SimpleOnGestureListener{

        private static final int SWIPE_THRESHOLD = 100;
        private static final int VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event makes onTouch claim the gesture, without which the
            // view would not deliver the later events that make a fling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            boolean result = false;

            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();

                // The larger displacement picks the axis, and a tie goes to the vertical branch; a
                // fling from (0,0) to (150,40) at 300 px/s horizontally passes both thresholds of
                // 100 and calls onSwipeRight.
                if (Math.abs(diffX) > Math.abs(diffY)){
                    if(Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > VELOCITY_THRESHOLD){
                        if (diffX > 0) {
                            onSwipeRight();
                        }
                        else {
                            onSwipeLeft();
                        }
                    }
                }
                else if(Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > VELOCITY_THRESHOLD){
                    if (diffY > 0) {
                        onSwipeDown();
                    }
                    else {
                        onSwipeUp();
                    }
                }
                // The fling counts as handled even when no hook fired; only an exception,
                // including one thrown by a hook, leads to false.
                result = true;

            }
            catch (Exception exception) {
                exception.printStackTrace();
            }

            return result;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event){
        return gestureDetector.onTouchEvent(event);
    }
}
