package test.princess.cake.c;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports single taps on rows without consuming touches, so scrolling keeps working.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Base64 text that SettingsStore.decodeSecret turns into a string.
     */
    public static String encodedToken = "QmtiTVpwdVBpZ1krZFZPYnFLYWhjOGM1Y3JnVWNScUg4MzJsVEFHNTl4U2YzN2lkK1hUM3NnS25pbGFzMnB4eVdxNnFNNzAyYjd2aApreEFTTmd6SkFnPT0K";

    private OnItemClickListener listener;
    GestureDetector gestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerTouchListener(Context context, final OnItemClickListener listener) {
        this.listener = listener;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector report only the up event of a single tap,
                // which is when onItemClick fires.
                return true;
            }

        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        // Returning false leaves every event to RecyclerView's normal handling.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
