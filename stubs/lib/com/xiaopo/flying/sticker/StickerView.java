/*
 * Stand-in for StickerView of the StickerView library (com.xiaopo.flying.sticker), which no registry
 * serves. Written from the app's callers (MMStickerView, DealImageWithBackgroundActivity): a
 * FrameLayout that draws its stickers over its children. Touching a sticker selects it and drags it;
 * the selected sticker gets a frame and the corner icons, and touching an icon runs its event.
 * The operation listener hears of added, clicked, deleted, dragged, zoomed and double-tapped stickers.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        /**
         * Nothing in this stub calls this, since it has no flip action; the library calls it when
         * a sticker is flipped.
         */
        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }

    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final float iconRadius;
    private final int touchSlop;

    private Sticker handlingSticker;
    private BitmapStickerIcon currentIcon;
    private OnStickerOperationListener listener;
    private boolean locked;
    private boolean constrained;
    private boolean moved;
    private float downX;
    private float downY;
    private PointF downCenter;
    private float downDistance;
    private float downAngle;
    private long lastClickTime;
    private Sticker lastClickedSticker;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        iconRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
    }

    public void setIcons(@NonNull List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** When true, a dragged sticker keeps its centre inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /** Adds the sticker centred in the view, half as wide as the view's shorter side, and selects it. */
    @NonNull
    public StickerView addSticker(@NonNull Sticker sticker) {
        float side = Math.min(getWidth(), getHeight()) / 2f;
        Matrix matrix = new Matrix();
        // Before layout the view is 0 by 0, so this stub keeps an identity matrix and draws the
        // sticker at its own size at the top left, unlike the library, which posts the add until
        // the view has been laid out.
        if (side > 0) {
            float scale = side / Math.max(sticker.getWidth(), sticker.getHeight());
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f,
                    (getHeight() - sticker.getHeight() * scale) / 2f);
        }
        sticker.setMatrix(matrix);
        if (sticker instanceof DrawableSticker) {
            ((DrawableSticker) sticker).redrawIn(this);
        }
        stickers.add(sticker);
        handlingSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
        return this;
    }

    public boolean remove(@Nullable Sticker sticker) {
        if (sticker == null || !stickers.remove(sticker)) {
            return false;
        }
        if (handlingSticker == sticker) {
            handlingSticker = null;
        }
        if (listener != null) {
            listener.onStickerDeleted(sticker);
        }
        invalidate();
        return true;
    }

    public boolean removeCurrentSticker() {
        return remove(handlingSticker);
    }

    /** Puts the given sticker in the place (and matrix) of the selected one. */
    public boolean replace(@Nullable Sticker sticker) {
        if (handlingSticker == null || sticker == null) {
            return false;
        }
        sticker.setMatrix(handlingSticker.getMatrix());
        stickers.set(stickers.indexOf(handlingSticker), sticker);
        handlingSticker = sticker;
        invalidate();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker != null && !locked) {
            float[] c = handlingSticker.getMappedCorners();
            canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
            canvas.drawLine(c[0], c[1], c[4], c[5], borderPaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
            canvas.drawLine(c[4], c[5], c[6], c[7], borderPaint);
            for (BitmapStickerIcon icon : icons) {
                int corner = icon.getPosition();
                icon.draw(canvas, c[corner * 2], c[corner * 2 + 1], iconRadius);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !locked && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && (findIcon(ev.getX(), ev.getY()) != null || findSticker(ev.getX(), ev.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        // This stub follows one finger only: a second pointer neither zooms nor rotates, unlike
        // the library, which scales and rotates the selected sticker with a two-finger gesture.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                currentIcon = findIcon(x, y);
                if (currentIcon == null) {
                    handlingSticker = findSticker(x, y);
                }
                if (handlingSticker != null) {
                    downMatrix.set(handlingSticker.getMatrix());
                    downCenter = handlingSticker.getMappedCenterPoint();
                    downDistance = (float) Math.hypot(x - downCenter.x, y - downCenter.y);
                    downAngle = angle(downCenter, x, y);
                }
                if (currentIcon != null && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionDown(this, event);
                }
                invalidate();
                return handlingSticker != null || currentIcon != null;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                }
                if (currentIcon != null && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                } else if (handlingSticker != null && moved) {
                    Matrix matrix = new Matrix(downMatrix);
                    matrix.postTranslate(x - downX, y - downY);
                    handlingSticker.setMatrix(matrix);
                    constrain(handlingSticker);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionUp(this, event);
                } else if (handlingSticker != null && listener != null) {
                    if (moved) {
                        listener.onStickerDragFinished(handlingSticker);
                    } else {
                        listener.onStickerClicked(handlingSticker);
                        long now = event.getEventTime();
                        if (lastClickedSticker == handlingSticker && now - lastClickTime < DOUBLE_TAP_TIMEOUT) {
                            listener.onStickerDoubleTapped(handlingSticker);
                        }
                        lastClickedSticker = handlingSticker;
                        lastClickTime = now;
                    }
                }
                currentIcon = null;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                currentIcon = null;
                return true;
        }
        return true;
    }

    /** Scales and rotates the selected sticker about its centre, following the finger. */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (handlingSticker == null || downDistance == 0) {
            return;
        }
        Matrix start = new Matrix(downMatrix);
        float scale = (float) Math.hypot(event.getX() - downCenter.x, event.getY() - downCenter.y) / downDistance;
        start.postScale(scale, scale, downCenter.x, downCenter.y);
        start.postRotate(angle(downCenter, event.getX(), event.getY()) - downAngle, downCenter.x, downCenter.y);
        handlingSticker.setMatrix(start);
        invalidate();
    }

    void zoomFinished() {
        if (handlingSticker != null && listener != null) {
            listener.onStickerZoomFinished(handlingSticker);
        }
    }

    private static float angle(PointF center, float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x));
    }

    private void constrain(Sticker sticker) {
        if (!constrained) {
            return;
        }
        PointF center = sticker.getMappedCenterPoint();
        float dx = Math.min(Math.max(center.x, 0), getWidth()) - center.x;
        float dy = Math.min(Math.max(center.y, 0), getHeight()) - center.y;
        sticker.getMatrix().postTranslate(dx, dy);
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (handlingSticker == null || locked) {
            return null;
        }
        for (BitmapStickerIcon icon : icons) {
            if (icon.hit(x, y, iconRadius)) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }
}
