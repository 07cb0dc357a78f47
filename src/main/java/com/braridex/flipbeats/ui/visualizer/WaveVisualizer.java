package com.braridex.flipbeats.ui.visualizer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.FlipBeatsErrorReporter;
import com.braridex.flipbeats.util.FlipBeatsException;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.Utilities;

import java.util.HashMap;

/**
 *  Class name: WaveVisualizer.java
 *  Extends SurfaceView class
 *  Description: This class encompass all the wave visualization methods
 */public class WaveVisualizer extends SurfaceView implements SurfaceHolder.Callback {

	public static final String TAG = VisualView.class.getCanonicalName();
	public final Paint mPaint = new Paint();
	/**
	 * resolution is both the capture size given to GrabAudio and the slice count for display type
	 * 2; barCount bars are read from mBytes, so mBytes must hold at least 24 entries.
	 */
	public final int resolution = 512, waveAmt = 1, barCount = 24;
	public MainThreadWave thread;
	public int[] data;
	public byte[] mBytes; //Received FFT array
	public GrabAudio grabAudio = null;
    public boolean visible = false;
    public boolean dataExists = false;
	public boolean frequency = true;
    public int displayType = 0;
	public int cToggle = 0;
	public int cToggle2 = 0;
	public SurfaceHolder surfaceHolder;
	public Context mContext;


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public WaveVisualizer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * defStyle is not passed on, and only the five-argument constructor registers the surface
	 * callback, so views built this way never get surfaceCreated.
	 */
	public WaveVisualizer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	public WaveVisualizer(Context context){
		this(context, null, 0);
	}

    /**
	 *  Sets the view visualization mode and colors, and registers this view as the surface callback.
	 */
	public WaveVisualizer(Context context, int type, int toggle, int toggle2, boolean freq) {
		super(context);
		frequency = freq;
		displayType = type;
		cToggle = toggle;
		cToggle2 = toggle2;
		// A translucent surface kept on top lets the bars draw over the window behind the view.
		this.setZOrderOnTop(true);
		getHolder().addCallback(this);
		surfaceHolder = getHolder();
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
		mPaint.setAntiAlias(true);
		mContext = context;
	}

    public void update() {
	}

    /**
	 *  Method name: getData()
	 *  Returns void
	 *  Method Description: Polls the audio grabber until data is available and computes the bar magnitudes
	 */
	public void getData() {
        if (visible && grabAudio != null) {
            // Busy-polls until a read gets through without a NullPointerException; with no data
            // ever available this call does not return.
            while (!dataExists) {
                try {
				//Calculate FFT data
                    data = grabAudio.getFormattedData(1, 1);
                    dataExists = true;
                    // Bar 0 comes from data[0]; bars 1 to 23 come from the pairs starting at
                    // data[2], so data needs at least 48 entries (the last pair is 46 and 47).
                    byte[] newData = new byte[data.length / 2 + 1];
                    newData[0] = (byte) Math.min(127, Math.abs(data[0]));

				//Determine the magnitude of each bar from the FFT pairs
                    int y = 1, bytes = 2;
                    while (y < barCount) {
                        // Pair magnitude, e.g. (3, 4) gives 5; values above 127 are held at 127
                        // so they fit in a byte.
                        newData[y] = (byte) Math.min(127, Math.hypot(data[bytes], data[bytes + 1]));
                        y++;
                        bytes += 2;
                    }
                    mBytes = newData;
                } catch (NullPointerException e) {
                    //Null pointer exceptions while reading FFT data are ignored and the read is retried
                    final String TAG = "getData()";
                    String errorMessage = TAG + (": " + e.toString());
                }
            }
        }
        // Reset so the next call polls for fresh data.
        dataExists = false;
	}

	/**
	 *  Method name: onDraw()
	 *  Returns void
	 *  Method Description: Draw the visualization view using the selected display type and theme colors
	 */
	@Override
	public void onDraw(Canvas canvas) {

		int len;
		int carmen_increase = 2;

		//Define background colors
		canvas.drawRGB(0, 0, 0); //Black, for dark themes
		final RectF rect = new RectF();

		//Draw the wave pattern: RECTANGLE
		if (displayType == 0) {
			mPaint.setStyle(Paint.Style.FILL);
			if (visible) {
				canvasDrawColor(canvas, mPaint);
				int mByteVal;

				/* 24 bars for FFT data */
				for (len = 0; len < barCount; len++) {
					//mBytes is of type byte[].
					mByteVal = mBytes[len] + ((mBytes[len] * getResources().getInteger(R.integer.carmen_increaser)) / 10);

					//Limiting FFT data within 0 - half the display height
					int y1;
					// Values below 0 or above half the height fall back to the minimum half-height
					// of height/22; bars grow evenly around the vertical centre.
					if(mByteVal >= 0 && mByteVal <= canvas.getHeight()/2)
						y1 = mByteVal + canvas.getHeight() / 22;
					else
						y1 = canvas.getHeight() / 22;
					// Each bar takes width/24 with 4 px trimmed from both sides, e.g. width 480
					// gives 20 px slots and 12 px bars.
					rect.set(len * canvas.getWidth() / barCount + 4, canvas.getHeight() / 2 - y1, (len + 1) * canvas.getWidth() / barCount - 4, canvas.getHeight() / 2 + y1);
					canvas.drawRoundRect(rect, canvas.getWidth() / 48, canvas.getWidth() / 48, mPaint);

				}
			}
		}

		//Draw the wave pattern: LINERECT - bars rising from the bottom edge
		if (displayType == 1) {
			mPaint.setStyle(Paint.Style.FILL);

			if (visible) {
				canvasDrawColor(canvas, mPaint);
				int mByteVal;

				/* 24 bars for FFT data */
				for (len = 0; len < barCount; len++) {
					//mBytes is of type byte[].
					mByteVal = mBytes[len];

					// Bar height is the byte value times visual_height, which must parse as an
					// integer or Integer.valueOf throws; a negative byte puts the top below the
					// bottom edge.
					rect.set(len * canvas.getWidth() / barCount + carmen_increase, canvas.getHeight() - mByteVal*Integer.valueOf(Utilities.getResourceValue(getContext(), R.string.visual_height)), (len + 1) * canvas.getWidth() / barCount - carmen_increase, canvas.getHeight());
					canvas.drawRect(rect, mPaint);
				}
			}
		}

		//Draw the wave pattern: STYLE
		if (displayType == 2) {
			mPaint.setStyle(Paint.Style.FILL);

			if (visible) {
				canvasDrawColor(canvas, mPaint);
				// Draws 512 slices from right to left, so data needs at least 512 entries; each
				// slice reaches 2 * data[len] above and below the centre.
				for (len = 0; len < resolution; len++) {
					canvas.drawRect(canvas.getWidth() - len * canvas.getWidth() / resolution - canvas.getWidth() / resolution,
							canvas.getHeight() / 2 + (data[len] * 2), canvas.getWidth() - len * canvas.getWidth() / resolution,
							canvas.getHeight() / 2 - (data[len] * 2), mPaint);
				}
			}
		}
	}

    /**
	 *  Method name: canvasDrawColor()
	 *  Returns void
	 *  Method Description: Sets the background and paint colors for the theme style held in cToggle2.
	 *  Default themes fill the background with the theme color and draw in white;
	 *  dark themes fill the background with black and draw in the theme color.
	 */
	private void canvasDrawColor (Canvas canvas, Paint mPaint) {

		// Runs after onDraw has already filled black, so it repaints the background; an unmatched
		// style leaves the paint color unchanged.
		switch (cToggle2) {

			case R.style.Theme_Default_BLUE:
				canvas.drawColor(Color.rgb(41, 123, 255));
				mPaint.setColor(Color.rgb(255, 255, 255));
				break;
			case R.style.Theme_Default_BLUE2:
				canvas.drawColor(Color.rgb(38, 86, 163));
				mPaint.setColor(Color.rgb(255, 255, 255));
				break;
			case R.style.Theme_Default_BLUE3:
				canvas.drawColor(Color.rgb(30, 59, 148));
				mPaint.setColor(Color.rgb(255, 255, 255));
				break;
			case R.style.Theme_Default_DARK_ORANGE:
				canvas.drawColor(Color.rgb(235, 70, 38));
				mPaint.setColor(Color.rgb(255, 255, 255));
				break;
			case R.style.Theme_Default_GREEN:
				canvas.drawColor(Color.rgb(2, 189, 161));
				mPaint.setColor(Color.rgb(255, 255, 255));
				break;
			case R.style.Theme_Default_LIGHT_GREEN:
				canvas.drawColor(Color.rgb(121, 189, 75));
				mPaint.setColor(Color.rgb(255, 255, 255));
				break;
			case R.style.Theme_Default_ORANGE:
				canvas.drawColor(Color.rgb(237, 118, 33));
				mPaint.setColor(Color.rgb(255, 255, 255));
				break;
			case R.style.Theme_Default_PURPLE1:
				canvas.drawColor(Color.rgb(91, 49, 143));
				mPaint.setColor(Color.rgb(255, 255, 255));
				break;
			case R.style.Theme_Default_PURPLE2:
				canvas.drawColor(Color.rgb(149, 43, 161));
				mPaint.setColor(Color.rgb(255, 255, 255));
				break;
			case R.style.Theme_Default_PURPLE3:
				canvas.drawColor(Color.rgb(181, 9, 147));
				mPaint.setColor(Color.rgb(255, 255, 255));
				break;
			case R.style.Theme_Default_RED:
				canvas.drawColor(Color.rgb(255, 25, 68));
				mPaint.setColor(Color.rgb(255, 255, 255));
				break;
			case R.style.Theme_Default_YELLOW:
				canvas.drawColor(Color.rgb(247, 175, 17));
				mPaint.setColor(Color.rgb(255, 255, 255));
				break;
			case R.style.Theme_Dark_BLUE:
				mPaint.setColor(Color.rgb(41, 123, 255));
				canvas.drawColor(Color.rgb(0, 0, 0));
				break;
			case R.style.Theme_Dark_BLUE2:
				mPaint.setColor(Color.rgb(38, 86, 163));
				canvas.drawColor(Color.rgb(0, 0, 0));
				break;
			case R.style.Theme_Dark_BLUE3:
				mPaint.setColor(Color.rgb(30, 59, 148));
				canvas.drawColor(Color.rgb(0, 0, 0));
				break;
			case R.style.Theme_Dark_DARK_ORANGE:
				mPaint.setColor(Color.rgb(235, 70, 38));
				canvas.drawColor(Color.rgb(0, 0, 0));
				break;
			case R.style.Theme_Dark_GREEN:
				mPaint.setColor(Color.rgb(2, 189, 161));
				canvas.drawColor(Color.rgb(0, 0, 0));
				break;
			case R.style.Theme_Dark_LIGHT_GREEN:
				mPaint.setColor(Color.rgb(121, 189, 75));
				canvas.drawColor(Color.rgb(0, 0, 0));
				break;
			case R.style.Theme_Dark_ORANGE:
				mPaint.setColor(Color.rgb(237, 118, 33));
				canvas.drawColor(Color.rgb(0, 0, 0));
				break;
			case R.style.Theme_Dark_PURPLE1:
				mPaint.setColor(Color.rgb(91, 49, 143));
				canvas.drawColor(Color.rgb(0, 0, 0));
				break;
			case R.style.Theme_Dark_PURPLE2:
				mPaint.setColor(Color.rgb(149, 43, 161));
				canvas.drawColor(Color.rgb(0, 0, 0));
				break;
			case R.style.Theme_Dark_PURPLE3:
				mPaint.setColor(Color.rgb(181, 9, 147));
				canvas.drawColor(Color.rgb(0, 0, 0));
				break;
			case R.style.Theme_Dark_RED:
				mPaint.setColor(Color.rgb(255, 25, 68));
				canvas.drawColor(Color.rgb(0, 0, 0));
				break;
			case R.style.Theme_Dark_YELLOW:
				mPaint.setColor(Color.rgb(247, 175, 17));
				canvas.drawColor(Color.rgb(0, 0, 0));
				break;
			default:
		}
	}

    /**
     *  Method name: onTouchEvent()
     *  Returns boolean
     *  Method Description: Reads the touch position on down and move events and consumes every touch event
     */
	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		float x1, y1 ;
		x1 = y1 = 0;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x1 = event.getX();
			y1 = event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float x = event.getX();
			float y = event.getY();
		}
		// Every touch event is consumed.
		return true;
	}

	/**
	 *  Method name: surfaceCreated(SurfaceHolder holder)
	 *  Returns void
	 *  Method Description: Start the thread for grabbing the audio data and computing the visualization
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
            visible = true;
            // An existing grabber is reused; otherwise frequency picks capture mode 1 over mode 0.
            if(grabAudio == null) {
                if (frequency)
                    grabAudio = new GrabAudio(1, resolution);
                else
                    grabAudio = new GrabAudio(0, resolution);
            }
            grabAudio.start();
            // Fills mBytes and data before the draw thread starts, since onDraw reads them with no
            // null check.
            getData();
            thread = new MainThreadWave(surfaceHolder, this);
            thread.setRunning(true);
            thread.start();
		} catch (Exception | Error e) {
			// Any failure, including an Error, is reported and not rethrown, so the surface stays
			// up without a draw thread.
			FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
		}
	}

	/**
	 *  Method name: surfaceDestroyed(SurfaceHolder holder)
	 *  Returns void
	 *  Method Description: Stop all running visualizer threads
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(grabAudio != null) {
			grabAudio.stop();
			grabAudio.release();
			// Cleared so the next surfaceCreated builds a fresh grabber.
			grabAudio = null;
		}
		try {
			if(thread == null)
				return;
			else {
				MainThreadWave thread1 = thread;
				thread1.setRunning(false);
				// Blocks until the draw thread has stopped; an interrupt ends the wait silently.
				thread1.join();
			}
		} catch (InterruptedException interruptedexception) {}
	}


    /**
     *  Method name: showFullScreenView()
     *  Returns void
     *  Method Description: Starts the full screen visualizer activity with the current visualizer settings
     */
	public void  showFullScreenView() {

		HashMap<String, Integer> map = getFullScreenData();
		// Both keys are always put by getFullScreenData, so unboxing here cannot meet a missing
		// value.
		int type = map.get("visualType");
		int freq = map.get("frequency");
		Intent intent = new Intent(mContext.getApplicationContext(), FullScreenVisualizerActivity.class);
		// Needed because the activity is started from the application context rather than an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("VISUALIZER_TYPE", type);
		intent.putExtra("COLOR_MODE", cToggle);
		intent.putExtra("COLOR_MODE2", cToggle2);
		intent.putExtra("FREQUENCY", freq);
		intent.putExtra("ALBUM_NAME",  PlayerService.getCurrentTrack().getDisplayName());
		CommonUtils.userLeave = false;
		mContext.startActivity(intent);
	}

    /**
     *  Method name: getFullScreenData()
     *  Returns HashMap<String, Integer>
     *  Method Description: Maps the stored visualizer preference to the full screen visualizer type and frequency mode
     */
	private HashMap<String, Integer> getFullScreenData () {

		HashMap<String, Integer> map = new HashMap <String ,Integer>();
		int visualizerType = 0;
		int frequency = 1;
		Context context = RootApplication.getAppContext();
		// A missing preference reads as "1", which maps to display type 0.
		String SHARED_DATA = context.getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE).getString("visualizer_type", "1");

		int type = -1;
		try {
			// Text that does not parse leaves type at -1, which falls to the default case.
			type = Integer.parseInt(SHARED_DATA);
		} catch (NumberFormatException e) {
			//Do nothing.
		}
		switch (type) {
			case 1:
				visualizerType = 0;
				break;
			case 2:
				visualizerType = 1;
				break;
			case 3:
				visualizerType = 2;
				// Type 3 is the only mapping that switches frequency mode off.
				frequency = 0;
				break;
			default:
				visualizerType = 4;
				break;
		}

		map.put("visualType", visualizerType);
		map.put("frequency", frequency);

		return map;
	}

}
