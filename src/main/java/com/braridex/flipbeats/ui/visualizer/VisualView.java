/*
 * Draws a live audio visualizer on a translucent SurfaceView kept on top of its window, as
 * centered bars, bottom-anchored bars or a waveform, and can open a full-screen visualizer
 * activity. The six-argument constructor picks phone or tablet scaling, and surfaceCreated then
 * creates and starts a GrabAudio, fills the shared sample arrays through getData and starts a
 * MainThread with the holder and this view. onDraw reads those arrays, keeps per-bar magnitudes
 * from frame to frame, and paints with colors chosen by cToggle2. surfaceDestroyed stops and
 * releases the audio source and joins the thread, so a later surfaceCreated builds fresh ones.
 */
package com.braridex.flipbeats.ui.visualizer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.FlipBeatsErrorReporter;
import com.braridex.flipbeats.util.FlipBeatsException;
import com.braridex.flipbeats.util.RootApplication;

import java.util.HashMap;

public class VisualView extends SurfaceView implements SurfaceHolder.Callback {
    public static final String TAG = VisualView.class.getCanonicalName();
    /**
     * Sample count handed to GrabAudio; the waveform loop draws 1024 slices to match it.
     */
    public final int resolution = 1024;
    public final Paint mPaint = new Paint();
    /**
     * Number of bars drawn in both bar modes; magnitudes and the slot mapping in onDraw are sized
     * for exactly 24.
     */
    public final int barCount = 24;
    public GrabAudio grabAudio = null;
    /**
     * Set in surfaceCreated; getData and every drawing branch of onDraw do nothing while it is
     * false.
     */
    public boolean visible = false;        // overlay visible?
    /**
     * Loop flag inside getData, which resets it to false before returning.
     */
    public boolean dataExists = false;    // audio data exists?
    public boolean frequency = true;    // false for waveform, true for frequency
    public MainThread thread;
    /**
     * Points to the same array as data after getData; bar mode i reads indices 4i to 4i+3, so at
     * least 96 entries are needed.
     */
    public int[] mBytes;
    public SurfaceHolder surfaceHolder;
    /**
     * 0 draws centered bars, 1 draws bars rising from the bottom, 2 draws the waveform.
     */
    public int displayType = 0;
    /**
     * Only forwarded to the full-screen intent as COLOR_MODE.
     */
    public int cToggle = 0;
    /**
     * Compared against theme style ids in canvasDrawColor to choose background and bar colors.
     */
    public int cToggle2 = 0;
    public int[] center;
    /**
     * Per-bar magnitudes kept between frames, because each new value is computed from the previous
     * one.
     */
    public float[] magnitudes;
    public float multiplier0;
    public float multiplierCarmen0;
    public float multiplierCarmen;
    public float multiplier;
    public float sensitivity;
    public float barWidth, barWidthCarmen;
    public int[] data;

    public Context mContext;
    /**
     * Threshold in dp for the shortest screen side; below it the device counts as a phone.
     */
    public static final int TABLET_MIN_DP_WEIGHT = 450;

    public VisualView(Context context) {
        this(context, null, 0);
    }

    public VisualView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisualView(Context context, AttributeSet attrs, int defStyle) {
        // Only the six-argument constructor allocates center and magnitudes and sets multipliers
        // and widths, which onDraw needs.
        super(context, attrs);
    }

    public VisualView(Context context, int dataType, int cType, int cType2, boolean freq, Activity activity) {
        super(context);
        frequency = freq;
        displayType = dataType;
        cToggle = cType;
        cToggle2 = cType2;

        // Keeps the surface above the window so the overlay stays visible, and registers this view
        // for surface lifecycle callbacks.
        setZOrderOnTop(true);
        getHolder().addCallback(this);

        float barWidthDp;
        // Both branches allocate the same arrays; tablets get larger multipliers and wider bars.
        if (isSmartPhone(activity)) {
            //smartphone
            center = new int[]{0, 0};
            magnitudes = new float[24];
            multiplier0 = 6.0f;
            multiplierCarmen0 = 2.2f;
            multiplierCarmen = 5.0f;
            multiplier = 16.0f;
            sensitivity = 1.0f;
            barWidthDp = 12.0f;
            // Holds a dp value here and is converted to pixels in place below.
            barWidthCarmen = 10.0f;
        } else {
            //tablet
            center = new int[]{0, 0};
            magnitudes = new float[24];
            multiplier0 = 10.0f;
            multiplierCarmen0 = 5.2f;
            multiplierCarmen = 8.0f;
            multiplier = 20.0f;
            sensitivity = 1.0f;
            barWidthDp = 24.0f;
            barWidthCarmen = 20.0f;
        }
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts dp to pixels, e.g. 12 dp on a density-3.0 screen becomes 36 px.
        barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, barWidthDp, metrics);
        barWidthCarmen = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, barWidthCarmen, metrics);

        surfaceHolder = getHolder();
        // Translucent format lets the surface carry alpha over what lies beneath.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mPaint.setAntiAlias(true);

        mContext = context;


    }

    public static boolean isSmartPhone(Activity activity) {
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // Divides the shorter side by density to get dp: 1080x1920 at density 3.0 gives 360, under
        // 450, so a phone; 1600x2560 at 2.0 gives 800, so a tablet.
        return (int) ((screenWidth < screenHeight ? screenWidth : screenHeight) / metrics.density) < TABLET_MIN_DP_WEIGHT;
    }

    // Changes color based on the color type given
    private void canvasDrawColor(Canvas canvas, Paint mPaint) {
        // Default themes fill the canvas with the theme color and draw white; Dark themes fill
        // black and draw in the theme color. A value matching no case leaves the black erase from
        // onDraw and the paint's previous color.
        switch (cToggle2) {
            case R.style.Theme_Default_BLUE:
                canvas.drawColor(Color.rgb(41, 123, 255));
                mPaint.setColor(Color.rgb(255, 255, 255));
                break;
            case R.style.Theme_Dark_BLUE:
                mPaint.setColor(Color.rgb(41, 123, 255));
                canvas.drawColor(Color.rgb(0, 0, 0));
                break;
            case R.style.Theme_Default_RED:
                canvas.drawColor(Color.rgb(255, 25, 68));
                mPaint.setColor(Color.rgb(255, 255, 255));
                break;
            case R.style.Theme_Dark_RED:
                mPaint.setColor(Color.rgb(255, 25, 68));
                canvas.drawColor(Color.rgb(0, 0, 0));
                break;
            case R.style.Theme_Default_LIGHT_GREEN:
                canvas.drawColor(Color.rgb(121, 189, 75));
                mPaint.setColor(Color.rgb(255, 255, 255));
                break;
            case R.style.Theme_Dark_LIGHT_GREEN:
                mPaint.setColor(Color.rgb(121, 189, 75));
                canvas.drawColor(Color.rgb(0, 0, 0));
                break;
            case R.style.Theme_Default_GREEN:
                canvas.drawColor(Color.rgb(2, 189, 161));
                mPaint.setColor(Color.rgb(255, 255, 255));
                break;
            case R.style.Theme_Dark_GREEN:
                mPaint.setColor(Color.rgb(2, 189, 161));
                canvas.drawColor(Color.rgb(0, 0, 0));
                break;
            case R.style.Theme_Default_ORANGE:
                canvas.drawColor(Color.rgb(237, 118, 33));
                mPaint.setColor(Color.rgb(255, 255, 255));
                break;
            case R.style.Theme_Dark_ORANGE:
                mPaint.setColor(Color.rgb(237, 118, 33));
                canvas.drawColor(Color.rgb(0, 0, 0));
                break;
            case R.style.Theme_Default_DARK_ORANGE:
                canvas.drawColor(Color.rgb(235, 70, 38));
                mPaint.setColor(Color.rgb(255, 255, 255));
                break;
            case R.style.Theme_Dark_DARK_ORANGE:
                mPaint.setColor(Color.rgb(235, 70, 38));
                canvas.drawColor(Color.rgb(0, 0, 0));
                break;
            case R.style.Theme_Default_PURPLE1:
                canvas.drawColor(Color.rgb(91, 49, 143));
                mPaint.setColor(Color.rgb(255, 255, 255));
                break;
            case R.style.Theme_Dark_PURPLE1:
                mPaint.setColor(Color.rgb(91, 49, 143));
                canvas.drawColor(Color.rgb(0, 0, 0));
                break;
            case R.style.Theme_Default_PURPLE2:
                canvas.drawColor(Color.rgb(149, 43, 161));
                mPaint.setColor(Color.rgb(255, 255, 255));
                break;
            case R.style.Theme_Dark_PURPLE2:
                mPaint.setColor(Color.rgb(149, 43, 161));
                canvas.drawColor(Color.rgb(0, 0, 0));
                break;
            case R.style.Theme_Default_YELLOW:
                canvas.drawColor(Color.rgb(247, 175, 17));
                mPaint.setColor(Color.rgb(255, 255, 255));
                break;
            case R.style.Theme_Dark_YELLOW:
                mPaint.setColor(Color.rgb(247, 175, 17));
                canvas.drawColor(Color.rgb(0, 0, 0));
                break;
            case R.style.Theme_Default_PURPLE3:
                canvas.drawColor(Color.rgb(181, 9, 147));
                mPaint.setColor(Color.rgb(255, 255, 255));
                break;
            case R.style.Theme_Dark_PURPLE3:
                mPaint.setColor(Color.rgb(181, 9, 147));
                canvas.drawColor(Color.rgb(0, 0, 0));
                break;
            case R.style.Theme_Default_BLUE2:
                canvas.drawColor(Color.rgb(38, 86, 163));
                mPaint.setColor(Color.rgb(255, 255, 255));
                break;
            case R.style.Theme_Dark_BLUE2:
                mPaint.setColor(Color.rgb(38, 86, 163));
                canvas.drawColor(Color.rgb(0, 0, 0));
                break;
            case R.style.Theme_Default_BLUE3:
                canvas.drawColor(Color.rgb(30, 59, 148));
                mPaint.setColor(Color.rgb(255, 255, 255));
                break;
            case R.style.Theme_Dark_BLUE3:
                mPaint.setColor(Color.rgb(30, 59, 148));
                canvas.drawColor(Color.rgb(0, 0, 0));
                break;

        }
    }


    // What will update every time there is a change in data
    public void update() {

    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        try {
            // Must be true before getData, which returns without reading anything when the overlay
            // is not visible.
            visible = true;

            // surfaceDestroyed nulls grabAudio, so each new surface creates a fresh source; the
            // argument is 1 in frequency mode and 0 otherwise.
            if (grabAudio == null) {
                if (frequency) {
                    grabAudio = new GrabAudio(1, resolution);
                } else {
                    grabAudio = new GrabAudio(0, resolution);
                }
            }

            grabAudio.start();

            getData();
            thread = new MainThread(surfaceHolder, this);
            thread.setRunning(true);
            thread.start();
        } catch (Exception | Error e) {
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (grabAudio != null) {
            // Stops and releases the source before nulling it, so the next surfaceCreated starts
            // from a new instance.
            grabAudio.stop();
            grabAudio.release();
            grabAudio = null;
        }
        try {
            if (thread != null) {
                // Signals the thread to stop, then join blocks until it has ended; an interrupt
                // while waiting is swallowed.
                thread.setRunning(false);
                thread.join();
            }
        } catch (InterruptedException e) {
        }
    }

    // Draws the visual based on the appropriate data type

    @Override
    public void onDraw(Canvas canvas) {

        // Clears to black first; Default themes then repaint the whole background in
        // canvasDrawColor.
        canvas.drawRGB(0, 0, 0);   // erase the canvas

        if (displayType == 0) {
            mPaint.setStyle(Paint.Style.FILL);

            // Centered bars
            if (visible) {
                canvasDrawColor(canvas, mPaint);

                // Centers at (cx, cy) of surface view
                center[0] = canvas.getWidth() / 2;
                center[1] = canvas.getHeight() / 2;

                mPaint.setStrokeWidth(barWidthCarmen);
                mPaint.setStrokeCap(Paint.Cap.ROUND);

                int xOffset;

                // Half-length cap for a centered bar, 40% of the height; on a 1000 px canvas bars
                // are capped at 400 each way from y = 500.
                int height = (canvas.getHeight() * 4) / 10;
                int heightTransformationFactor = 1;
                //linear around centre
                xOffset = canvas.getWidth() / (barCount + 1) + 1;

                for (int i = 0; i < barCount; i++) {
                    // Each bar reads four consecutive samples starting at 4i.
                    int i2 = 4 * i;
                    int i3 = 1 + i2;
                    int i4 = 2 + i2;
                    int i5 = i2 + 3;
                    // bar slot on screen
                    int n = (i > 19) ? (23 - i) : i + 4;

                    if (i == 0) {
                        // Target is the mean of two pair magnitudes times multiplier and
                        // sensitivity plus 2: samples 3, 4, 0, 0 give (5 + 0) / 2 * 5 * 1 + 2 =
                        // 14.5, passed to Utils.lerp with the previous magnitude and 0.36.
                        magnitudes[i] = (float) Utils.lerp(magnitudes[i],
                                (float) (Math.sqrt(mBytes[i2] * mBytes[i2] + mBytes[i3] * mBytes[i3])
                                        + Math.sqrt(mBytes[i4] * mBytes[i4] + mBytes[i5] * mBytes[i5])) / 2 * multiplierCarmen0 * sensitivity + 2, (float) 0.36);
                    } else {
                        magnitudes[i] = (float) Utils.lerp(magnitudes[i],
                                (float) (Math.sqrt(mBytes[i2] * mBytes[i2] + mBytes[i3] * mBytes[i3])
                                        + Math.sqrt(mBytes[i4] * mBytes[i4] + mBytes[i5] * mBytes[i5])) / 2 * multiplierCarmen * sensitivity + 2, (float) 0.36);
                    }

                    // Caps at height; bars 1 to 5 get a lower cap, e.g. bar 1 gets height minus 5
                    // * barWidthCarmen.
                    if (magnitudes[i] >= height) {

                        if (i > 0 && i < 6) {
                            magnitudes[i] = height - barWidthCarmen * (6 - i);
                        } else
                            magnitudes[i] = height;
                    }

                    // Draws a vertical line reaching magnitude above and below the center, so
                    // total length is twice the magnitude.
                    canvas.drawLine(((float) n + 1) * xOffset, center[1] - magnitudes[i] / heightTransformationFactor, ((float) n + 1) * xOffset, magnitudes[i] / heightTransformationFactor + center[1], mPaint);
                }


            }
        }

//      LONDON BARS
        if (displayType == 1) {
            mPaint.setStyle(Paint.Style.FILL);


            mPaint.setStrokeCap(Paint.Cap.SQUARE);

            if (visible) {
                canvasDrawColor(canvas, mPaint);

                int xOffset;
                xOffset = canvas.getWidth() / (barCount + 1) + 1;
                // Bars may rise to 80% of the canvas height from the bottom edge.
                int height = (4 * canvas.getHeight()) / 5;

                // Bars grow upward from the bottom edge
                center[0] = canvas.getWidth() / 2;
                center[1] = canvas.getHeight();

                mPaint.setStrokeWidth(barWidth);

                for (int i = 0; i < barCount; i++) {
                    int i2 = 4 * i;
                    int i3 = 1 + i2;
                    int i4 = 2 + i2;
                    int i5 = i2 + 3;
                    // bar slot on screen
                    int n = (i > 19) ? (23 - i) : i + 4;

                    if (i == 0) {
                        // Same four-sample formula as the centered mode, but with multiplier0 or
                        // multiplier, an offset of 1 and factor 0.28.
                        magnitudes[i] = (float) Utils.lerp(magnitudes[i],
                                (float) (Math.sqrt(mBytes[i2] * mBytes[i2] + mBytes[i3] * mBytes[i3])
                                        + Math.sqrt(mBytes[i4] * mBytes[i4] + mBytes[i5] * mBytes[i5])) / 2 * multiplier0 * sensitivity + 1, (float) 0.28);
                    } else {
                        magnitudes[i] = (float) Utils.lerp(magnitudes[i],
                                (float) (Math.sqrt(mBytes[i2] * mBytes[i2] + mBytes[i3] * mBytes[i3])
                                        + Math.sqrt(mBytes[i4] * mBytes[i4] + mBytes[i5] * mBytes[i5])) / 2 * multiplier * sensitivity + 1, (float) 0.28);
                    }

                    if (magnitudes[i] >= height) {

                        if (i > 0 && i < 6) {
                            magnitudes[i] = height - barWidthCarmen * (6 - i);
                        } else
                            magnitudes[i] = height;
                    }


                    // Line runs from the bottom edge upward by the magnitude.
                    canvas.drawLine(((float) n + 1) * xOffset, center[1], ((float) n + 1) * xOffset, center[1] - magnitudes[i] / 1, mPaint);
                }


            }
        }

        // Waveform
        if (displayType == 2) {
            mPaint.setStyle(Paint.Style.FILL);
            if (visible) {
                canvasDrawColor(canvas, mPaint);
                // Reads data[0] to data[1023], so getData must have supplied at least 1024
                // samples.
                for (int i = 0; i < 1024; i++) {
                    // Slice i is placed from the right edge leftward; on a 1080 px canvas slice
                    // 512 spans x 539 to 540, and its height extends data[i] * 2 either side of
                    // the middle.
                    canvas.drawRect(
                            canvas.getWidth() - ((canvas.getWidth() * i) / 1024 + canvas.getWidth() / 1024),
                            canvas.getHeight() / 2 + data[i] * 2,
                            canvas.getWidth() - (canvas.getWidth() * i) / 1024,
                            canvas.getHeight() / 2 - data[i] * 2,
                            mPaint
                    );

                }
            }
        }


    }

    public void getData() {
        if (visible) {
            if (grabAudio != null) {
                // Retries getFormattedData every time it throws NullPointerException, blocking the
                // caller until a call returns.
                while (dataExists == false) {
                    try {

                        data = grabAudio.getFormattedData(1, 1);
                        // Both fields share one array, so the bar modes and the waveform read the
                        // same samples.
                        mBytes = data;

                        dataExists = true;
                    } catch (NullPointerException e) {
                    }
                }
            }
        }
        // Reset so the next call fetches again instead of returning at once.
        dataExists = false;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();

        }

        if (action == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            float y = event.getY();

        }

        // Returns true for every action, so this view consumes all touch events.
        return true;
    }

    public void showFullScreenView() {
        // Both map values are unboxed to int; getFullScreenData always puts both keys.
        HashMap<String, Integer> hashMapCurrentFullScreenData = getFullScreenData();
        int visualType = hashMapCurrentFullScreenData.get("visualType");
        int frequencyStatus = hashMapCurrentFullScreenData.get("frequency");


        Intent fullScreenVisualizerIntent = new Intent(mContext.getApplicationContext(), FullScreenVisualizerActivity.class);
        // NEW_TASK lets startActivity succeed when mContext is not an Activity.
        fullScreenVisualizerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fullScreenVisualizerIntent.putExtra("VISUALIZER_TYPE", visualType);
        fullScreenVisualizerIntent.putExtra("COLOR_MODE", cToggle);
        fullScreenVisualizerIntent.putExtra("COLOR_MODE2", cToggle2);
        fullScreenVisualizerIntent.putExtra("FREQUENCY", frequencyStatus);
        // Reads the current track from PlayerService to send its display name as ALBUM_NAME.
        fullScreenVisualizerIntent.putExtra("ALBUM_NAME", PlayerService.getCurrentTrack().getDisplayName());
        CommonUtils.userLeave = false;
        mContext.startActivity(fullScreenVisualizerIntent);
    }

    private HashMap<String, Integer> getFullScreenData() {
        HashMap<String, Integer> hashMapPreferences = new HashMap<>();
        Context applicationContext = RootApplication.getAppContext();
        SharedPreferences settings = applicationContext.getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
        // Stored as a string, defaulting to "1", and parsed below.
        String typeCode = settings.getString("visualizer_type", "1");
        int visualizerType;
        int frequency = 1;
        try {
            int typeCodeAsInt = Integer.parseInt(typeCode);
            // "1" maps to type 0 and "2" to type 1, both frequency 1; "3" maps to type 2 with
            // frequency 0; any other number gives type 4 with frequency 1.
            switch (typeCodeAsInt) {
                case 1:
                    visualizerType = 0;
                    frequency = 1;
                    break;
                case 2:
                    visualizerType = 1;
                    frequency = 1;
                    break;
                case 3:
                    visualizerType = 2;
                    frequency = 0;
                    break;
                default:
                    visualizerType = 4;
                    frequency = 1;
                    break;
            }
        } catch (NumberFormatException e) {
            // A non-numeric stored value falls back to the same result as the default case.
            visualizerType = 4;
            frequency = 1;
        }
        hashMapPreferences.put("visualType", visualizerType);
        hashMapPreferences.put("frequency", frequency);

        return hashMapPreferences;
    }
}
