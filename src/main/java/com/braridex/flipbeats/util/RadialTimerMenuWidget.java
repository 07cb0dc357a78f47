/*
 * Draws a half-ring pop-up menu around a centre point, with one wedge per menu entry holding an
 * icon or a rotated label, a centre circle, and a timer text read from shared preferences above
 * it. Entries arrive through addMenuEntry. Every change to entries, sizes or position goes through
 * determineWedges, which rebuilds the cached wedge paths and icon rectangles that onDraw and
 * onTouchEvent both read by index. onTouchEvent picks a wedge on press and activates its entry on
 * release. A press outside the half ring asks the owning SettingsActivity to close the wheel, and
 * RadialMenuHelper supplies hit testing and the open and close animations.
 */
package com.braridex.flipbeats.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.ui.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

public class RadialTimerMenuWidget extends View {

    /**
     * Inner and outer ring radii in pixels after scalePX; icons sit on the circle halfway between
     * them.
     */
    public int MinSize;
    public int MaxSize;
    /**
     * Clamp range for icon sides, passed to getIconSize.
     */
    public int MinIconSize;
    public int MaxIconSize;
    /**
     * Centre circle radius, also used to size the source dot (a tenth of it) and to place the
     * timer text.
     */
    public int cRadius;
    public int xPosition;
    public int yPosition;

    /**
     * Entry i owns Wedges[i] and iconRect[i], so the three must only change together through
     * determineWedges.
     */
    public final List<RadialMenuItem> menuEntries = new ArrayList<>();
    /**
     * Wedge starting at 180 and spanning another 180, in the units the entry wedges use for 0 to
     * 180; it is filled before the entry wedges are drawn.
     */
    public RadialMenuWedge mPathUpperPart;
    public final float screen_density;

    /**
     * Source point, drawn as a dot when showSource is set and used as the target of the close
     * animation.
     */
    public int xSource;
    public int ySource;

    /**
     * Set on press when the touch falls inside the centre circle and cleared on release; while
     * true, onDraw starts the close animation.
     */
    public boolean inCircle;
    public boolean showSource;
    public final RadialMenuHelper helper;
    public RadialMenuItem centerCircle = null;

    public int defaultColor = Color.rgb(34, 96, 120);
    public int outlineColor = Color.rgb(150, 150, 150);

    /**
     * The activity must be a SettingsActivity, since a touch outside the ring casts it to call
     * closeSpinWheel.
     */
    public RadialTimerMenuWidget(Context context, Activity mActivity) {
        super(context);
        int wedgeQty = 1;
        Wedges = new RadialMenuWedge[wedgeQty];
        selected = null;
        enabled = null;
        iconRect = new Rect[wedgeQty];

        // Must be set before any scalePX call below, because scalePX multiplies by it.
        screen_density = getContext().getResources().getDisplayMetrics().density;

        MinSize = scalePX(16);
        MaxSize = scalePX(108);
        MinIconSize = scalePX(15);
        MaxIconSize = scalePX(40);
        // Each term is rounded separately; at density 2 with a multiplier of 1 this gives 72 - 40
        // = 32 pixels.
        cRadius = (scalePX(36) - scalePX(20));
        xPosition = scalePX(120);
        yPosition = scalePX(120);
        xSource = 0;
        ySource = 0;
        showSource = false;
        inCircle = false;
        mPaint = new Paint();
        new Rect();
        new Rect();
        mPrefs = getContext().getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
        this.mActivity = mActivity;
        helper = new RadialMenuHelper();

        // Replaces the scalePX(120) values set above; on a 1080-pixel-wide screen x is 540, and y
        // is 540 for premium users or 1080 * 3 / 8 = 405 otherwise.
        xPosition = (getResources().getDisplayMetrics().widthPixels / 2);

        if (CommonUtils.isPremiumUser()) {
            yPosition = (getResources().getDisplayMetrics().widthPixels / 2);
        } else {
            yPosition = getResources().getDisplayMetrics().widthPixels * 3 / 8;
        }


        // menuEntries is still empty here, so determineWedges returns without building anything
        // and Wedges stays the one-slot array made above.
        determineWedges();
        helper.startOpenAnimation(this, xPosition, yPosition);
    }


    public RadialMenuWedge[] Wedges;

    public int wedgeQty = 1;
    public RadialMenuWedge selected;
    public RadialMenuWedge enabled;


    public final Paint mPaint;
    public final Activity mActivity;

    public Rect[] iconRect;

    public final SharedPreferences mPrefs;


    /**
     * With no entries this does nothing and keeps the previous arrays. Otherwise it rebuilds every
     * wedge and icon rectangle from the current centre, radii and icon sizes, so every setter that
     * changes one of these calls it.
     */
    private void determineWedges() {

        int menuSize = menuEntries.size();
        if (menuSize > 0) {
            wedgeQty = menuSize;

            // floating-point division, so the spans cover exactly 180 degrees
            float wedgeSpanInRadians = 180f / wedgeQty;
            // Per-wedge span in radians for Math.cos and sin; onTouchEvent uses the same span for
            // hit testing.
            double wedgeSpanInDegrees = 3.141592653589793 / wedgeQty;
            Wedges = new RadialMenuWedge[wedgeQty];
            iconRect = new Rect[wedgeQty];
            mPathUpperPart = new RadialMenuWedge(xPosition, yPosition, MinSize, MaxSize, 180.0F, 180.0F);
            for (int i = 0; i < Wedges.length; i++) {
                Wedges[i] = new RadialMenuWedge(xPosition, yPosition, MinSize, MaxSize, 0 + (float) i * wedgeSpanInRadians, wedgeSpanInRadians);
                // Icon angle is the middle of wedge i: with 4 entries and i = 1, it is π/4 + π/8 ≈
                // 1.178. Since Android's y axis points down, angles from 0 to π place icons below
                // the centre.
                double itemAngle = 0.0f + ((double) i * wedgeSpanInDegrees) + wedgeSpanInDegrees / 2;
                float itemRadius = ((float) MaxSize + (float) MinSize) / 2.0f;
                float imageXPos = (float) Math.cos(itemAngle) * itemRadius;
                float imageYPos = (float) Math.sin(itemAngle) * itemRadius;
                imageXPos += xPosition;
                imageYPos += yPosition;

                int imageHeight = MaxIconSize;
                int imageWidth = MaxIconSize;
                if (menuEntries.get(i).getIcon() != 0) {
                    Drawable menuImage = getResources().getDrawable(menuEntries.get(i).getIcon());

                    imageHeight = getIconSize(menuImage.getIntrinsicHeight(), MinIconSize, MaxIconSize);
                    imageWidth = getIconSize(menuImage.getIntrinsicWidth(), MinIconSize, MaxIconSize);
                }

                // Integer halving drops one pixel from odd sizes: a width of 31 gives 15 on each
                // side, so the rectangle is 30 wide.
                iconRect[i] = new Rect((int) imageXPos - imageWidth / 2, (int) imageYPos - imageHeight / 2,
                        (int) imageXPos + imageWidth / 2, (int) imageYPos + imageHeight / 2);

            }
            this.invalidate();
        }
    }

    /**
     * Clamps to [min, max]: with min 30 and max 80, an intrinsic 10 gives 30, 120 gives 80, and 50
     * stays 50.
     */
    private int getIconSize(int intrinsicImageSize, int min, int max) {
        if (intrinsicImageSize > min) {
            if (intrinsicImageSize > max) {
                return max;
            } else {
                return intrinsicImageSize;
            }
        } else {
            return min;
        }
    }

    /**
     * Converts to pixels using density times a numeric string resource, then adds 0.5 before
     * truncating to round: 16 at density 2 and multiplier 1 gives 32.5, which becomes 32.
     * Float.valueOf throws NumberFormatException if the resource is not a number.
     */
    private int scalePX(int inPX) {
        String pop_up_wheel_multiply = String.valueOf(getResources().getString(R.string.pop_up_wheel_multiply));
        return (int) ((float) inPX * screen_density * Float.valueOf(pop_up_wheel_multiply) + 0.5f);
    }

    /**
     * Each call rebuilds all wedges, so adding a list in one call avoids repeated rebuilds.
     */
    public void addMenuEntry(RadialMenuItem menuItem) {
        menuEntries.add(menuItem);
        determineWedges();
    }

    public void addMenuEntry(List<RadialMenuItem> menuItem) {
        menuEntries.addAll(menuItem);
        determineWedges();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(3);
        // outlineColor is recomputed from the theme flag on every draw, so it replaces whatever
        // value the field held before.
        if (FlipBeatsGlobals.isBlackEditionActive) {
            outlineColor = RootApplication.getAppContext().getResources().getColor(R.color.color_app_disable_color_dark);
        } else {
            outlineColor = RootApplication.getAppContext().getResources().getColor(R.color.color_app_disable_color);
        }


        if (showSource) {
            mPaint.setColor(outlineColor);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(xSource, ySource, cRadius / 10, mPaint);

            mPaint.setColor(defaultColor);
            mPaint.setAlpha(defaultColor);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(xSource, ySource, cRadius / 10, mPaint);
        }
        mPaint.setColor(defaultColor);
        mPaint.setStyle(Paint.Style.FILL);

        // Drawn first so that the entry wedges paint over it.
        canvas.drawPath(mPathUpperPart, mPaint);

        for (int i = 0; i < Wedges.length + 1; i++) {
            if (i < Wedges.length) {
                RadialMenuWedge wedge = Wedges[i];
                mPaint.setColor(outlineColor);
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(wedge, mPaint);
                if (wedge == selected) {
                    mPaint.setColor(defaultColor);
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(wedge, mPaint);
                } else {
                    mPaint.setColor(defaultColor);
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(wedge, mPaint);
                }

                // iconRect[i] is used even for label-only entries, as the centre point for the
                // text.
                Rect cRect = iconRect[i];
                if (menuEntries.get(i).getIcon() != 0) {

                    if (menuEntries.get(i).getIcon() != 0
                            && menuEntries.get(i).getLabel() != null) {
                        Drawable iconWithLabel = getResources().getDrawable(menuEntries.get(i).getIcon());
                        iconWithLabel.setBounds(cRect);
                        iconWithLabel.draw(canvas);
                    } else if (menuEntries.get(i).getIcon() != 0) {
                        Drawable iconPlacement = getResources().getDrawable(
                                menuEntries.get(i).getIcon());

                        iconPlacement.setBounds(cRect);
                        iconPlacement.draw(canvas);
                    }

                } else {
                    // An entry without an icon (the timer's hours) shows its name along its wedge,
                    // turned so that it never reads upside down.
                    float angle = (i + 0.5f) * 180f / Wedges.length;
                    // The rotation is the wedge's mid-angle: with 4 entries, i = 3 gives 157.5,
                    // which is turned to -22.5.
                    mPaint.setColor(Color.WHITE);
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    mPaint.setTextSize(12 * screen_density);
                    canvas.save();
                    canvas.rotate(angle > 90 ? angle - 180 : angle, cRect.exactCenterX(), cRect.exactCenterY());
                    // The baseline is pushed 4 dp below the rectangle's centre so that 12 dp text
                    // sits roughly on it.
                    canvas.drawText(menuEntries.get(i).getLabel(), cRect.exactCenterX(),
                            cRect.exactCenterY() + 4 * screen_density, mPaint);
                    canvas.restore();
                }
            }
        }

        // A non-null centreCircle only suppresses drawing the centre circle here.
        if (centerCircle == null) {
            mPaint.setColor(outlineColor);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(xPosition, yPosition, cRadius, mPaint);
            if (inCircle) {
                mPaint.setColor(outlineColor);
                mPaint.setAlpha(outlineColor);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(xPosition, yPosition, cRadius, mPaint);
                // Fires on a redraw between a press inside the circle and its release, because
                // release clears inCircle.
                helper.startCloseAnimation(this, xPosition, yPosition, xSource, ySource);
            } else {
                mPaint.setColor(outlineColor);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(xPosition, yPosition, cRadius, mPaint);
            }
        }


        // Falls back to the literal text "h:m" when no timer value is stored.
        String timerMsg = mPrefs.getString("timer", "h:m");

        LinearLayout timerView;
        TextView lblTimer;
        timerView = new LinearLayout(getContext());
        lblTimer = new TextView(getContext());
        lblTimer.setVisibility(VISIBLE);
        lblTimer.setText(timerMsg);
        lblTimer.setTextColor(Color.WHITE);
        lblTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimension_block_detail_textsize));
        timerView.removeAllViews();
        timerView.addView(lblTimer);
        // The views are never attached to a window, so they are measured and laid out by hand
        // before draw; without this, lblTimer.getWidth() below would be 0.
        timerView.measure(canvas.getWidth(), canvas.getHeight());
        timerView.layout(0, 0, canvas.getWidth(), canvas.getHeight());

        timerView.setGravity(Gravity.CENTER_HORIZONTAL);

        // Centres the label horizontally on xPosition and places it cRadius * 5 above the centre,
        // 160 pixels when cRadius is 32. The translation is applied last, so the ring drawn
        // earlier is not shifted.
        canvas.translate(xPosition - lblTimer.getWidth() / 2, yPosition - cRadius * 5);
        timerView.draw(canvas);

    }


    //---use for touch operations---
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(@NonNull MotionEvent evt) {
        int eX = (int) evt.getX();
        int eY = (int) evt.getY();
        // Only press and release change state; every other action falls through to the invalidate
        // below.
        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                inCircle = false;
                for (int i = 0; i < Wedges.length; i++) {
                    RadialMenuWedge w = Wedges[i];
                    double span = 3.141592653589793 / wedgeQty;
                    // The first wedge whose angular range and ring band contain the touch becomes
                    // selected; if none match, selected keeps its previous value.
                    if (helper.isPointInWedge(eX, eY, xPosition, yPosition, MinSize, MaxSize, 0.0f + ((double) i * span), span)) {
                        selected = w;
                        break;
                    }
                }
                inCircle = helper.isPointInCircle(eX, eY, xPosition, yPosition, cRadius);

                // close the spin wheel when the touch is outside the wheel
                boolean isClicked = helper.isPointInWedge(eX, eY, xPosition, yPosition, MinSize, MaxSize, 0.0, 3.141592653589793);
                // A press outside the full half ring, angles 0 to π, closes the wheel.
                if (!isClicked) {
                    ((SettingsActivity) mActivity).closeSpinWheel();
                }

            }
            break;
            case MotionEvent.ACTION_UP: {
                // Releasing after a press in the centre cancels any wedge selection.
                if (inCircle) {

                    selected = null;

                } else if (selected != null) {
                    for (int i = 0; i < Wedges.length; i++) {
                        RadialMenuWedge w = Wedges[i];
                        if (w == selected) {
                            // If an earlier activation left a wedge enabled because its entry has
                            // children, the next release on a wedge only clears that state and
                            // activates nothing.
                            if (enabled != null) {
                                enabled = null;
                            } else {
                                menuEntries.get(i).menuActiviated();
                                if (menuEntries.get(i).getChildren() != null) {
                                    enabled = w;
                                }
                            }
                            selected = null;
                        }
                    }
                }
                inCircle = false;
            }
            break;
        }
        invalidate();
        // Returns true for every event so that the view keeps receiving the rest of the gesture.
        return true;
    }

    public void setAnimationSpeed(long aniSpeed) {
        // Passes the current centre so that the helper can rebuild its animation around it.
        helper.setAnimationSpeed(this, xPosition, yPosition, aniSpeed);
    }

    public void setCenterCircle(RadialMenuItem menuEntry) {
        centerCircle = menuEntry;
    }

    public void setCenterCircleRadius(int radius) {
        // Scaled like the other sizes, so the argument is in unscaled units, for example 16 gives
        // 32 pixels at density 2.
        cRadius = scalePX(radius);
        determineWedges();
    }

    /**
     * Wedges and icon rectangles are built around the centre, so they must be rebuilt, and the
     * open animation restarts from the new point.
     */
    public void setCenterLocation(int x, int y) {
        xPosition = x;
        yPosition = y;
        determineWedges();
        helper.startOpenAnimation(this, xPosition, yPosition);
    }

    /**
     * Both bounds go through scalePX before the rebuild, which clamps every icon again.
     */
    public void setIconSize(int MinIconSize, int MaxIconSize) {
        this.MinIconSize = scalePX(MinIconSize);
        this.MaxIconSize = scalePX(MaxIconSize);
        determineWedges();
    }

    public void setInnerRingColor(int color) {
        defaultColor = color;
    }

    /**
     * Wedge radii are baked into the wedge paths, so the rebuild is required for the new values to
     * show.
     */
    public void setInnerRingRadius(int MinSize, int MaxSize) {
        this.MinSize = scalePX(MinSize);
        this.MaxSize = scalePX(MaxSize);
        determineWedges();
    }

    public void setOutlineColor(int color) {
        outlineColor = color;
    }

    /**
     * Restarting the open animation redraws the view so that the dot appears or disappears.
     */
    public void setShowSourceLocation(boolean show) {
        showSource = show;
        helper.startOpenAnimation(this, xPosition, yPosition);
    }

    /**
     * The new point is read by the source dot in onDraw and by the close animation.
     */
    public void setSourceLocation(int x, int y) {
        xSource = x;
        ySource = y;
        helper.startOpenAnimation(this, xPosition, yPosition);
    }

}
