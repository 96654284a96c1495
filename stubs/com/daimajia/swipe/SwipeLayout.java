// Stand-in for daimajia's SwipeLayout: a FrameLayout whose last child is the surface and whose
// other children are edge views given with addDrag. The user drags the surface away from an
// enabled edge to reveal that edge's view (PullOut: the view moves in with the surface; LayDown:
// it lies still under it); on release it settles open or closed. Listeners hear the start of
// opening and closing, every move (the surface's offset), the release, and the open and close.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SwipeLayout extends FrameLayout {

    public enum DragEdge { Left, Top, Right, Bottom }

    public enum ShowMode { LayDown, PullOut }

    public interface SwipeListener {

        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private static final int CLOSED = 0;
    private static final int MOVING = 1;
    private static final int OPEN = 2;

    private final ViewDragHelper dragHelper;
    private final Map<DragEdge, View> edgeViews = new EnumMap<>(DragEdge.class);
    private final boolean[] edgeEnabled = {true, true, true, true};
    private final List<SwipeListener> listeners = new ArrayList<>();
    private final float minFlingVelocity;
    private ShowMode showMode = ShowMode.PullOut;
    private int restLeft;
    private int restTop;
    private int offsetX;
    private int offsetY;
    private int status = CLOSED;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    /** child is the view (a child of this layout) revealed by dragging the surface off edge. */
    public void addDrag(DragEdge edge, View child) {
        edgeViews.put(edge, child);
        requestLayout();
    }

    public void setTopSwipeEnabled(boolean enabled) {
        edgeEnabled[DragEdge.Top.ordinal()] = enabled;
    }

    public void setRightSwipeEnabled(boolean enabled) {
        edgeEnabled[DragEdge.Right.ordinal()] = enabled;
    }

    public void setBottomSwipeEnabled(boolean enabled) {
        edgeEnabled[DragEdge.Bottom.ordinal()] = enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private boolean canDrag(DragEdge edge) {
        return edgeEnabled[edge.ordinal()] && edgeViews.get(edge) != null;
    }

    /** How far the surface moves to open the edge: the size of the edge's view. */
    private int distance(DragEdge edge) {
        View view = edgeViews.get(edge);
        return edge == DragEdge.Left || edge == DragEdge.Right ? view.getWidth() : view.getHeight();
    }

    /** The edge the surface is pulled away from now, or null when it is at rest. */
    private DragEdge currentEdge() {
        if (offsetX != 0) {
            return offsetX > 0 ? DragEdge.Left : DragEdge.Right;
        }
        if (offsetY != 0) {
            return offsetY > 0 ? DragEdge.Top : DragEdge.Bottom;
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        restLeft = surface.getLeft();
        restTop = surface.getTop();
        surface.offsetLeftAndRight(offsetX);
        surface.offsetTopAndBottom(offsetY);
        for (Map.Entry<DragEdge, View> entry : edgeViews.entrySet()) {
            layoutEdgeView(entry.getKey(), entry.getValue());
        }
    }

    private void layoutEdgeView(DragEdge edge, View view) {
        View surface = getSurfaceView();
        if (view == null || view == surface) {
            return;
        }
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        boolean pullOut = showMode == ShowMode.PullOut;
        int left = restLeft;
        int top = restTop;
        switch (edge) {
            case Left:
                left = pullOut ? surface.getLeft() - width : restLeft;
                break;
            case Right:
                left = pullOut ? surface.getRight() : restLeft + surface.getWidth() - width;
                break;
            case Top:
                top = pullOut ? surface.getTop() - height : restTop;
                break;
            default:
                top = pullOut ? surface.getBottom() : restTop + surface.getHeight() - height;
                break;
        }
        view.layout(left, top, left + width, top + height);
    }

    private void onSurfaceMoved() {
        DragEdge edge = currentEdge();
        int newStatus = edge == null ? CLOSED
                : Math.abs(offsetX + offsetY) >= distance(edge) ? OPEN : MOVING;
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            if (status == CLOSED && newStatus != CLOSED) {
                listener.onStartOpen(this);
            } else if (status == OPEN && newStatus != OPEN) {
                listener.onStartClose(this);
            }
            listener.onUpdate(this, offsetX, offsetY);
            if (newStatus == OPEN && status != OPEN) {
                listener.onOpen(this);
            } else if (newStatus == CLOSED && status != CLOSED) {
                listener.onClose(this);
            }
        }
        status = newStatus;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return canDrag(DragEdge.Left) || canDrag(DragEdge.Right) ? getWidth() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return canDrag(DragEdge.Top) || canDrag(DragEdge.Bottom) ? getHeight() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int offset = left - restLeft;
            if (offsetY == 0 && offset > 0 && canDrag(DragEdge.Left)) {
                return restLeft + Math.min(offset, distance(DragEdge.Left));
            }
            if (offsetY == 0 && offset < 0 && canDrag(DragEdge.Right)) {
                return restLeft - Math.min(-offset, distance(DragEdge.Right));
            }
            return restLeft;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int offset = top - restTop;
            if (offsetX == 0 && offset > 0 && canDrag(DragEdge.Top)) {
                return restTop + Math.min(offset, distance(DragEdge.Top));
            }
            if (offsetX == 0 && offset < 0 && canDrag(DragEdge.Bottom)) {
                return restTop - Math.min(-offset, distance(DragEdge.Bottom));
            }
            return restTop;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            offsetX = left - restLeft;
            offsetY = top - restTop;
            DragEdge edge = currentEdge();
            if (edge != null) {
                layoutEdgeView(edge, edgeViews.get(edge));
            }
            onSurfaceMoved();
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            DragEdge edge = currentEdge();
            if (edge == null) {
                return;
            }
            // Opens on a fling away from the edge, or past half the way when let go slowly.
            int sign = edge == DragEdge.Left || edge == DragEdge.Top ? 1 : -1;
            boolean horizontal = edge == DragEdge.Left || edge == DragEdge.Right;
            float velocity = sign * (horizontal ? xvel : yvel);
            int moved = sign * (horizontal ? offsetX : offsetY);
            // Half the distance is this stub's own rule when the layout is let go slowly. The
            // library opens a closed layout once it is past a quarter of the way. It keeps an open
            // layout open only when it is past three quarters.
            boolean open = Math.abs(velocity) > minFlingVelocity ? velocity > 0 : moved > distance(edge) / 2;
            int target = open ? sign * distance(edge) : 0;
            dragHelper.settleCapturedViewAt(horizontal ? restLeft + target : restLeft,
                    horizontal ? restTop : restTop + target);
            invalidate();
        }
    }
}
