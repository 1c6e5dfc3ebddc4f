// Stand-in for the StoriesProgressView library (not served here): a row of one progress bar per
// story, moved on by skip() and back by reverse().
package jp.shts.android.storiesprogressview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class StoriesProgressView extends LinearLayout {

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    private static final int FULL = 100;
    private StoriesListener listener;
    private int current = 0;
    private boolean paused;

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStoriesCount(int count) {
        removeAllViews();
        current = 0;
        for (int i = 0; i < count; i++) {
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(FULL);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(2, 0, 2, 0);
            addView(bar, params);
        }
    }

    /**
     * Stories here move only by skip() and reverse(), so a story's duration sets nothing.
     */
    public void setStoryDuration(long duration) {
    }

    /**
     * Only the number of durations is used here, while the library times each story's bar by its
     * own entry in the array.
     */
    public void setStoriesCountWithDurations(long[] durations) {
        setStoriesCount(durations.length);
    }

    public void setStoriesListener(StoriesListener listener) {
        this.listener = listener;
    }

    private ProgressBar bar(int index) {
        return (ProgressBar) getChildAt(index);
    }

    public void skip() {
        if (paused || current >= getChildCount()) {
            return;
        }
        bar(current).setProgress(FULL);
        current++;
        if (listener == null) {
            return;
        }
        if (current < getChildCount()) {
            listener.onNext();
        } else {
            listener.onComplete();
        }
    }

    public void reverse() {
        if (paused || getChildCount() == 0) {
            return;
        }
        if (current < getChildCount()) {
            bar(current).setProgress(0);
        }
        current = Math.max(current - 1, 0);
        bar(current).setProgress(0);
        if (listener != null) {
            listener.onPrev();
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
