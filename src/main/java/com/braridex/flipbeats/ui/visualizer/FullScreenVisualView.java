/*
 * Full-screen SurfaceView that draws music as one of three visuals chosen by displayType: mirrored
 * bars around the middle (0), bars rising from the bottom (1) or 512 thin blocks around the middle
 * (2). init must run first, since it registers the view as its own SurfaceHolder callback and
 * sizes the bars for a phone or a tablet. When the surface appears, surfaceCreated starts a
 * GrabAudio source, fetches a first block into data and mBytes, which are one shared array, and
 * starts a MainThread on this view. onDraw reads those arrays and smoothed magnitudes that carry
 * over between frames, and surfaceDestroyed or stop shut the source and wait for the thread.
 */
package com.braridex.flipbeats.ui.visualizer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.braridex.flipbeats.R;

/**
 * The Class FullScreenVisualView.
 */
public class FullScreenVisualView extends SurfaceView implements SurfaceHolder.Callback {
    public static final String TAG = FullScreenVisualView.class.getSimpleName();
    /**
     * A smallest screen side in dp below this value makes isSmartPhone report a phone.
     */
    public static final int TABLET_MIN_DP_WEIGHT = 450;

    //Basic variables
    public int displayType;
    public int cToggle2;
    //Control variables
    public final int resolution = 2 * 256;
    public final int waveAmt = 1;
    /**
     * Number of bars drawn in types 0 and 1 and the length of magnitudes; mBytes must hold at
     * least barCount*4 = 96 values.
     */
    public final int barCount = 24;
    //Class Objects
    public GrabAudio grabAudio = null;
    public SurfaceHolder surfaceHolder;
    public MainThread thread;
    //Control booleans
    public boolean visible = false;
    /**
     * Loop flag for getData: it is set once a fetch succeeds and cleared before getData returns.
     */
    public boolean dataExists = false;
    /**
     * Picks the GrabAudio mode in surfaceCreated: 1 when true, 0 when false.
     */
    public boolean frequency = true;
    //Visual variables
    public int[] mBytes;
    public int[] data;
    public int[] center;
    /**
     * Bar height scales: the values ending in 0 apply only to the lowest bar, the Carmen ones to
     * type 0 and the plain ones to type 1.
     */
    public float multiplier0;
    public float multiplierCarmen;
    public float multiplierCarmen0;
    public float multiplier;
    public float sensitivity;
    /**
     * Smoothed bar heights in pixels, kept between frames so each frame moves from the previous
     * height toward the new target.
     */
    public float[] magnitudes;
    /**
     * init sets this in dp and then converts it to pixels. barWidth strokes type 1; barWidthCarmen
     * strokes type 0 and also sets the staggered cap in both types.
     */
    public float barWidth;
    public float barWidthCarmen;

    public final Paint mPaint = new Paint();

    /**
     * Instantiates a new full screen visual view.
     *
     * @param context the context
     */
    public FullScreenVisualView(Context context) {
        this(context, null);
    }

    public FullScreenVisualView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Both shorter constructors end here. The view is not usable until init has run, because init
     * registers the callback and allocates center and magnitudes.
     */
    public FullScreenVisualView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

    }

    // inflate passed colours into draw calls
    private void canvasDrawColor(Paint paint) {
        // Maps the theme style id in cToggle2 to a bar colour. The Default and Dark variants of
        // each theme share one colour, and an id with no case leaves the paint's colour unchanged.
        switch (cToggle2) {
            // Dark Mode and Normal Mode
            case R.style.Theme_Default_BLUE:
            case R.style.Theme_Dark_BLUE:
                paint.setColor(Color.rgb(41, 123, 255));
                break;
            case R.style.Theme_Default_BLUE2:
            case R.style.Theme_Dark_BLUE2:
                paint.setColor(Color.rgb(38, 86, 163));

                break;
            case R.style.Theme_Default_BLUE3:
            case R.style.Theme_Dark_BLUE3:
                paint.setColor(Color.rgb(30, 59, 148));
                break;
            case R.style.Theme_Default_DARK_ORANGE:
            case R.style.Theme_Dark_DARK_ORANGE:
                paint.setColor(Color.rgb(235, 70, 38));
                break;
            case R.style.Theme_Default_GREEN:
            case R.style.Theme_Dark_GREEN:
                paint.setColor(Color.rgb(2, 189, 161));
                break;
            case R.style.Theme_Default_LIGHT_GREEN:
            case R.style.Theme_Dark_LIGHT_GREEN:
                paint.setColor(Color.rgb(121, 189, 75));
                break;
            case R.style.Theme_Default_ORANGE:
            case R.style.Theme_Dark_ORANGE:
                paint.setColor(Color.rgb(237, 118, 33));

                break;
            case R.style.Theme_Default_PURPLE1:
            case R.style.Theme_Dark_PURPLE1:
                paint.setColor(Color.rgb(91, 49, 143));
                break;
            case R.style.Theme_Default_PURPLE2:
            case R.style.Theme_Dark_PURPLE2:
                paint.setColor(Color.rgb(149, 43, 161));

                break;
            case R.style.Theme_Default_PURPLE3:
            case R.style.Theme_Dark_PURPLE3:
                paint.setColor(Color.rgb(181, 9, 147));

                break;
            case R.style.Theme_Default_RED:
            case R.style.Theme_Dark_RED:
                paint.setColor(Color.rgb(255, 25, 68));

                break;
            case R.style.Theme_Default_YELLOW:
            case R.style.Theme_Dark_YELLOW:
                paint.setColor(Color.rgb(247, 175, 17));
                break;
        }
    }

    /**
     * Initialises the view.
     *
     * @param t             the type of visual
     * @param toggleColour2 the colour theme style
     * @param frequency2    the frequency flag
     * @param activity      the activity used to detect the device type
     */
    public void init(int t, int toggleColour2, boolean frequency2, Activity activity) {

        frequency = frequency2;
        displayType = t; // type of visual
        cToggle2 = toggleColour2;
        // Places the surface above its window; with the translucent format set below, cleared
        // pixels let the window show through.
        this.setZOrderOnTop(true);
        getHolder().addCallback(this);
        // Phones and tablets get the same arrays; tablets use double the bar widths and larger
        // multipliers.
        boolean isSmartPhone = isSmartPhone(activity);
        RectF mRect = new RectF();

        //determines the device
        if(isSmartPhone) //smartphones
        {
            center = new int[]{0, 0};
            magnitudes = new float[barCount];
            multiplier0 = 6f;
            multiplierCarmen0 = 2.2f;
            multiplierCarmen = 5f;
            multiplier = 16f;
            sensitivity = 1;
            barWidth = 22f;
            barWidthCarmen = 16f;
        }
        else  //tablets
        {
            center = new int[]{0, 0};
            magnitudes = new float[barCount];
            multiplier0 = 10f;
            multiplierCarmen0 = 5.2f;
            multiplierCarmen = 8f;
            multiplier = 20f;
            sensitivity = 1;
            barWidth = 44f;
            barWidthCarmen = 32f;
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The widths above are in dp; for example, 22 dp at density 2.0 becomes 44 px.
        barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, barWidth, metrics);
        barWidthCarmen = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, barWidthCarmen, metrics);


        surfaceHolder = this.getHolder();
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        // enable antialiasing
        mPaint.setAntiAlias(true);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void onDraw(Canvas canvas) {

        //clearing canvas
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);


        // Mirrored bars around the centre line

        if (displayType == 0 && (visible == true)) {
            // Type 0 draws only while the surface exists, since visible is set in surfaceCreated.
            mPaint.setStyle(Paint.Style.FILL);
            canvasDrawColor(mPaint);
            center[0] = canvas.getWidth() / 2;
            center[1] = canvas.getHeight() / 2;

            mPaint.setStrokeWidth(barWidthCarmen);   //thickness of lines
            mPaint.setStrokeCap(Paint.Cap.ROUND);

            // The cap for each half-bar is 40% of the height, so a full mirrored bar spans at most
            // 80%. g spaces 25 slots across the width, for example 1080 / 25 + 1 = 44 px.
            int s = 4 * canvas.getHeight() / 10;
            int g = canvas.getWidth() / 25 + 1;
            for (int i = 0; i < barCount; i++) {
                final int re0 = mBytes[(i * 4)];
                final int im0 = mBytes[(i * 4 + 1)];
                final int re1 = mBytes[(i * 4 + 2)];
                final int im1 = mBytes[(i * 4 + 3)];

                //smoothing process
                if (i == 0) //the lowest frequency line uses multiplierCarmen0, which is a different value
                {
                    // The target height is the average magnitude of two complex pairs, times the
                    // scale, plus a 2 px floor. For re0=3, im0=4, re1=6, im1=8 that is (5+10)/2 =
                    // 7.5, times 5 on a phone = 37.5, plus 2 = 39.5. Utils.lerp then combines this
                    // target with the previous height using 0.36.
                    magnitudes[i] = (Utils.lerp(magnitudes[i], (float) (Math.sqrt((re0 * re0) + (im0 * im0)) + Math.sqrt((re1 * re1) + (im1 * im1))) / 2 * multiplierCarmen0 * sensitivity + 2, 0.36f));
                } else {
                    magnitudes[i] = (Utils.lerp(magnitudes[i], (float) (Math.sqrt((re0 * re0) + (im0 * im0)) + Math.sqrt((re1 * re1) + (im1 * im1))) / 2 * multiplierCarmen * sensitivity + 2, 0.36f));
                }

                // At the cap, bars 1 to 5 clip lower in steps of barWidthCarmen to form a ramp:
                // bar 1 becomes s - 5*barWidthCarmen and bar 5 becomes s - barWidthCarmen. The
                // clipped value is stored, so the next frame smooths from it.
                if (magnitudes[i] >= s) {
                    if ((i > 0) && (i < 6)) {
                        magnitudes[i] = s - (barWidthCarmen * (6 - i));
                    } else {
                        magnitudes[i] = s;
                    }
                }

                // Bars 0 to 19 go to slots 5 to 24 from left to right, and bars 20 to 23 go to
                // slots 4 down to 1, so the last four sit left of bar 0; for example, bar 21 lands
                // in slot 3 at x = 3*g.
                int linePos = (i > 19 ? (23 - i) : (i + 4)) + 1;
                canvas.drawLine(g * (linePos), center[1] - magnitudes[i] / 1,
                        g * (linePos), center[1] + magnitudes[i] / 1, mPaint);
            }

        }

        //vertical bars from the bottom
        if (displayType == 1) {

            //set mPaint styles
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeCap(Paint.Cap.SQUARE);

            //do not run the code if Visual is not visible
            if (visible == false) return;

            //colour from the theme
            canvasDrawColor(mPaint);

            //defining incremental gap values for accurate visual positions
            int gap = (canvas.getWidth() / 25 + 1);

            int tb = 4 * canvas.getHeight() / 5; //stopper value determines the breakoff short of centreline

            center[0] = (int) (canvas.getWidth() / 2 + (barWidth));
            // Bars rise from the bottom edge, so the base is the full height and each line runs up
            // by its magnitude.
            center[1] = canvas.getHeight();
            mPaint.setStrokeWidth(barWidth);   //thickness of lines

            for (int i = 0; i < barCount; i++) {
                final int re0 = mBytes[(i * 4)];
                final int im0 = mBytes[(i * 4 + 1)];
                final int re1 = mBytes[(i * 4 + 2)];
                final int im1 = mBytes[(i * 4 + 3)];

                //smoothing process
                if (i == 0) //the lowest frequency line uses multiplier0, which is a different value
                {
                    // Uses the same smoothing as type 0, but with a 1 px floor, the multiplier0
                    // and multiplier scales and a 0.32 blend factor.
                    magnitudes[i] = (Utils.lerp(magnitudes[i], (float) (Math.sqrt((re0 * re0) + (im0 * im0)) + Math.sqrt((re1 * re1) + (im1 * im1))) / 2 * multiplier0 * sensitivity + 1, 0.32f));
                } else {
                    magnitudes[i] = (Utils.lerp(magnitudes[i], (float) (Math.sqrt((re0 * re0) + (im0 * im0)) + Math.sqrt((re1 * re1) + (im1 * im1))) / 2 * multiplier * sensitivity + 1, 0.32f));
                }

                // Caps at 80% of the height, with the same ramp for bars 1 to 5 as type 0.
                if (magnitudes[i] >= (tb)) {
                    if ((i > 0) && (i < 6)) {
                        magnitudes[i] = tb - (barWidthCarmen * (6 - i));   //moves staggered points to the same bar height as the main bar
                    } else {
                        magnitudes[i] = tb;
                    }
                }

                int linePos = (i > 19 ? (23 - i) : (i + 4)) + 1;
                canvas.drawLine(gap * (linePos), center[1],
                        gap * (linePos), center[1] - magnitudes[i] / 1, mPaint);
            }
        }

        //Square brick
        if (displayType == 2 && (visible == true)) {
            //code below produces 512 bars
            for (int i = 0; i < resolution; i++) {
                canvasDrawColor(mPaint);
                // Draws resolution rects from right to left, each width/resolution wide and
                // 4*data[i] tall around the middle, so data must hold at least resolution values.
                // With width 1080, block 100 spans x 868 to 870, because 1080*100/512 and 1080/512
                // round down to 210 and 2.
                canvas.drawRect(canvas.getWidth() - (canvas.getWidth() * i / resolution + canvas.getWidth() / resolution), canvas.getHeight() / 2 + data[i] * 2, canvas.getWidth() - (canvas.getWidth() * i / resolution), canvas.getHeight() / 2 - data[i] * 2, mPaint);
            }
        }
    }

    /**
     * Update.
     */
    public void update() {
    }


    /**
     * Reads the formatted data from the grabAudio stream.
     */
    public void getData() {
        // Fetches only while visible and with a source. The loop holds the caller, retrying until
        // getFormattedData completes without a NullPointerException, and then stores one array as
        // both data and mBytes.
        if (visible && (grabAudio != null)) {
            while (!dataExists) {
                try {
                    data = grabAudio.getFormattedData(1, 1);
                    mBytes = data;
                    dataExists = true;
                } catch (NullPointerException NPE) {
                }
            }
        }
        // Cleared on every exit so the next call fetches fresh data. When the view is not visible
        // or has no source, data and mBytes keep their previous arrays.
        dataExists = false;
    }

    /**
     * Same teardown as surfaceDestroyed, called by the activity before it swaps fragments. It
     * stops and releases the audio source and clears it so a later surfaceCreated builds a new
     * one. It then stops MainThread and waits for it to finish, ignoring an interrupt during the
     * wait.
     */
    public void stop() {
        if (grabAudio != null) {
            grabAudio.stop();
            grabAudio.release();
            grabAudio = null;
        }
        try {
            thread.setRunning(false);
            thread.join();
        } catch (InterruptedException e) {
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
     */
    public void surfaceCreated(SurfaceHolder holder) {
        //set boolean value in order to indicate visual activity

        visible = true;

        // Reuses an existing source; otherwise the frequency flag picks mode 1 or 0, with
        // resolution as the block size.
        if (grabAudio == null) {
            if (frequency) {
                grabAudio = new GrabAudio(1, resolution);
            } else {
                grabAudio = new GrabAudio(0, resolution);
            }
        }

        // visible must be set and the source started before getData, which returns at once
        // otherwise.
        grabAudio.start();
        getData();

        // Each handled type builds the same MainThread on this view's holder with the value 48;
        // the thread is marked running before it starts.
        switch (displayType) {
            case 0:
                thread = new MainThread(surfaceHolder, this, 48);
                break;
            case 1:
                thread = new MainThread(surfaceHolder, this, 48);
                break;
            case 2:
                thread = new MainThread(surfaceHolder, this, 48);
                break;
        }
        thread.setRunning(true);
        thread.start();

    }

    /**
     * {@inheritDoc}
     *
     * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
     */
    public void surfaceDestroyed(SurfaceHolder holder) {

        // Nulling grabAudio makes the next surfaceCreated build a new source, and join blocks
        // until MainThread has ended.
        if (grabAudio != null) {
            grabAudio.stop();
            grabAudio.release();
            grabAudio = null;
        }
        try {
            thread.setRunning(false);
            thread.join();
        } catch (InterruptedException e) {
        }
    }

    /**
     * Treats the device as a phone when its smaller screen side is under 450 dp. For example,
     * 1080x1920 px at density 3.0 gives 360x640 dp, and 360 < 450 is a phone, while 1600x2560 at
     * 2.0 gives 800 and counts as a tablet. The dp value is truncated to int before the
     * comparison.
     */
    static public boolean isSmartPhone(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        float scaleFactor = metrics.density;
        float widthDp = widthPixels / scaleFactor;
        float heightDp = heightPixels / scaleFactor;
        float smallestWidth = Math.min(widthDp, heightDp);
        return (int) smallestWidth < TABLET_MIN_DP_WEIGHT ;
    }
}
