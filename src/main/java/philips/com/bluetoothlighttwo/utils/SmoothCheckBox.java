package philips.com.bluetoothlighttwo.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round check box: an empty ring when unchecked, a filled circle with a white tick when checked.
 * A tap toggles it and tells the listener. setChecked from code only changes what is shown, so
 * the callers that already acted on a row click do not act twice.
 */
public class SmoothCheckBox extends View {

    private static final int COLOR_RING = 0xFFBDBDBD;
    private static final int COLOR_CHECKED = 0xFF25B34B;
    private static final int COLOR_TICK = 0xFFFFFFFF;
    private static final int DURATION = 250;

    private boolean checked;
    // 0 shows the empty ring, 1 the full circle and tick; values in between are animation frames.
    private float fraction;
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();
    private final Path tickPart = new Path();

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(COLOR_RING);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(COLOR_CHECKED);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
        tickPaint.setStrokeWidth(2.5f * density);
        tickPaint.setColor(COLOR_TICK);
        // Not focusable, so a list row holding the box still gets its item clicks.
        setFocusable(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked, true);
                if (listener != null) {
                    listener.onCheckedChanged(SmoothCheckBox.this, checked);
                }
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    /**
     * Shows the new state, animated or at once. The listener is not called.
     */
    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        if (animator != null) {
            animator.cancel();
        }
        float target = checked ? 1f : 0f;
        if (!animate) {
            fraction = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(fraction, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 25dip square when the layout leaves the size open.
        int size = DisplayUtils.dip2px(getContext(), 25);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float r = Math.min(w, h) / 2f;
        float cx = w / 2f;
        float cy = h / 2f;
        tickPath.reset();
        tickPath.moveTo(cx - r * 0.45f, cy + r * 0.02f);
        tickPath.lineTo(cx - r * 0.12f, cy + r * 0.33f);
        tickPath.lineTo(cx + r * 0.45f, cy - r * 0.30f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) / 2f - ringPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, r, ringPaint);
        if (fraction > 0f) {
            // The fill grows from the centre while the tick is drawn from its short end.
            canvas.drawCircle(cx, cy, r * fraction, fillPaint);
            PathMeasure measure = new PathMeasure(tickPath, false);
            tickPart.reset();
            measure.getSegment(0, measure.getLength() * fraction, tickPart, true);
            canvas.drawPath(tickPart, tickPaint);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }
}
