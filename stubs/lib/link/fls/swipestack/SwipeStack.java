/*
 * Stand-in for the SwipeStack card-stack view library (link.fls.swipestack), which can't be had
 * here. Written from the two swipe fragments' calls only.
 * How it behaves here: a FrameLayout that shows the adapter's card at the current position (the
 * top card only). A change of the adapter's data starts the stack again from its first card, as
 * the fragments expect when they refill their list. swipeTopViewToLeft/Right do not animate: the
 * top card leaves on the next turn of the main looper (where an animated swipe would end), so
 * getCurrentPosition() still names the swiped card right after the call; then the listener hears
 * of the swipe, and of an empty stack when that was the last card. It reads no XML attributes.
 */
package link.fls.swipestack;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

public class SwipeStack extends FrameLayout {

    public interface SwipeStackListener {
        void onViewSwipedToLeft(int position);

        void onViewSwipedToRight(int position);

        void onStackEmpty();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseAdapter adapter;
    private SwipeStackListener listener;
    private int currentPosition;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            currentPosition = 0;
            showTopCard();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public SwipeStack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        observer.onChanged();
    }

    public void setListener(SwipeStackListener listener) {
        this.listener = listener;
    }

    /** Index in the adapter of the card on top; equals the adapter's count once all are swiped. */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public void swipeTopViewToLeft() {
        swipeTopView(true);
    }

    public void swipeTopViewToRight() {
        swipeTopView(false);
    }

    private void swipeTopView(final boolean toLeft) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter == null || currentPosition >= adapter.getCount()) return;
                int position = currentPosition++;
                showTopCard();
                if (listener == null) return;
                if (toLeft) listener.onViewSwipedToLeft(position);
                else listener.onViewSwipedToRight(position);
                if (currentPosition == adapter.getCount()) listener.onStackEmpty();
            }
        });
    }

    private void showTopCard() {
        removeAllViews();
        if (currentPosition < adapter.getCount()) addView(adapter.getView(currentPosition, null, this));
    }
}
