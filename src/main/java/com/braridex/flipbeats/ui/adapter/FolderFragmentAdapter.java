/*
 * Builds the pages of a cover-flow widget that shows audio folders, one cover per AudioFile,
 * repeated repeatCount times by wrapping positions with a modulo. When the list is null, one
 * placeholder "no folders found" cell is shown instead, and tapping it opens a no-songs dialog.
 * Bound covers load album art through Universal Image Loader. Tapping a cover starts
 * PlayerActivity for that folder, and tapping the menu parts opens GridViewActivity. The heights
 * worked out in the constructor size the foreground cover in updateCoverLayout, and mHolder is
 * shared by getView, updateCoverLayout and the loading listener.
 */
package com.braridex.flipbeats.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.DefaultCompoundImage;
import com.braridex.flipbeats.model.PlayerIntentData;
import com.braridex.flipbeats.ui.GridViewActivity;
import com.braridex.flipbeats.ui.PlayerActivity;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * The custom adapter for the folder cover flow widget.
 */
@SuppressLint("InflateParams")
public class FolderFragmentAdapter extends FlipViewBaseAdapter {
  /**
   * Created lazily by getInstance with double-checked locking; volatile makes a fully constructed
   * instance visible to other threads that skip the lock.
   */
  private volatile static FolderFragmentAdapter instance = null;

  /**
   * Null selects the placeholder path in both getCount and getView.
   */
  private List<AudioFile> mAudioData;
  private DefaultCompoundImage mDefCompImage;
  /**
   * Holder of the view getView bound most recently; updateCoverLayout and the loading listener
   * read this field rather than taking a view, so they act on that holder.
   */
  private ViewHolder mHolder;
  /**
   * Multiplies getCount so the folder list appears this many times in a row.
   */
  private int repeatCount = 1;

  private int mCoverMenuHeight;

  private int mContainerHeight;

  /**
   * CONSTRUCTOR
   *
   * @param activity        Activity instance.
   * @param audioData       List of {@link AudioFile}s that are to be displayed as covers.
   * @param mode            The category of the cover.
   * @param imageLoader     {@link ImageLoader} instance.
   * @param defCompImage    {@link DefaultCompoundImage}.
   */
  public FolderFragmentAdapter(Activity activity, List<AudioFile> audioData,
                               int mode, ImageLoader imageLoader,
                               DefaultCompoundImage defCompImage) {
    super(activity);
    this.mAudioData = audioData;
    this.mode = mode;
    this.imageLoader = imageLoader;
    this.mDefCompImage = defCompImage;
    // getDimension returns pixels as a float; the cast truncates it.
    mCoverMenuHeight = (int) (this.activity.getResources()
        .getDimension(R.dimen.dimension_cover_low_layer_height));
    computeContainerHeight();
  }

  /**
   * Computes the height of the Gridview containing element.
   */
  public void computeContainerHeight() {
    int headerHeight =
        (int) activity.getResources().getDimension(R.dimen.dimension_common_header_height);
    int statusBarHeight = Utilities.getStatusBarHeight(activity);

    int finalHeight = CommonUtils.getScreenHeight(activity) - statusBarHeight - headerHeight;

    // For example, a 1920 px screen with a 75 px status bar and a 150 px header gives 1695, and
    // 30% of that truncates to 508.
    mContainerHeight = (int) (finalHeight * 0.3f);
  }

  /**
   * Returns the instance of {@link FolderFragmentAdapter}.
   *
   * @param context Activity context.
   * @return {@link FolderFragmentAdapter} instance.
   */
  public static FolderFragmentAdapter getInstance(Context context) {
    if (instance == null) {
      synchronized (FolderFragmentAdapter.class) {
        if (instance == null) {
          // This constructor never sets mAudioData, so an instance made here shows only the
          // placeholder cell.
          instance = new FolderFragmentAdapter(context);
        }
      }
    }
    return instance;
  }

  /**
   * CONSTRUCTOR
   *
   * @param context Context of the activity.
   */
  public FolderFragmentAdapter(Context context) {
    super(context);
  }

  @Override
  public int getCount() {
    // If there aren't any folders to display, return 1
    // The AdapterView will count this as one.
    // So, when setting text for the one cell within the AdapterView,
    // the text displayed is "no folders found"
    int count = mAudioData != null ? mAudioData.size() : 1;
    // For example, 5 folders with repeatCount 3 give 15, a null list with repeatCount 3 gives 3,
    // and an empty list gives 0.
    return count * repeatCount;
  }

  @Override
  public Object getItem(int pos) {
    // Returns the position itself, not the AudioFile at it.
    return pos;
  }

  public int getRepeatCount() {
    return repeatCount;
  }

  @Override
  public long getItemId(int pos) {
    return pos;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // The layout is picked when the view is inflated, and a recycled view keeps the layout and
    // holder it was built with.
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(context);
      mHolder = new ViewHolder();
      if (mAudioData != null) {
        convertView = inflater.inflate(R.layout.cover_fragment_item, parent, false);

        mHolder.menu = (RelativeLayout) convertView.findViewById(R.id.coverMenu);
        mHolder.imageCoverBg = (ImageView) convertView.findViewById(R.id.imgCoverBackground);
        mHolder.imageCoverFg = (ImageView) convertView.findViewById(R.id.imgCover);
        mHolder.imageCoverFromUri = (ImageView) convertView.findViewById(R.id.imgCoverFromUri);

        mHolder.txtCoverTitle = (TextView) convertView.findViewById(R.id.txtCover);
        mHolder.txtCoverDetail = (TextView) convertView.findViewById(R.id.txtCoverDetail);
        mHolder.btnMenu = (ImageView) convertView.findViewById(R.id.btnCoverMenu);

        mHolder.txtCoverTitle.setTypeface(CommonUtils.getTfRobotoRegFont());
        mHolder.txtCoverDetail.setTypeface(CommonUtils.getTfRobotoRegFont());

        mHolder.menu.setBackgroundColor(menuFrameColor);
      } else {
        convertView = inflater.inflate(R.layout.cover_fragment_item_non, parent, false);
        mHolder.imageCoverFromUri = (ImageView) convertView.findViewById(R.id.imgNonCover);
        mHolder.txtCoverTitle = (TextView) convertView.findViewById(R.id.txtNonCover);
        mHolder.txtCoverDetail = (TextView) convertView.findViewById(R.id.txtNonCoverDetail);
        mHolder.imageNon = (ImageView) convertView.findViewById(R.id.imgNon);

        mHolder.txtCoverTitle.setTypeface(CommonUtils.getTfRobotoLightFont());
        mHolder.txtCoverDetail.setTypeface(CommonUtils.getTfRobotoLightFont());
      }

      // Selection is what lets a TextView with marquee ellipsizing scroll.
      mHolder.txtCoverTitle.setSelected(true);
      mHolder.txtCoverDetail.setSelected(true);
      convertView.setTag(mHolder);
    } else {
      mHolder = (ViewHolder) convertView.getTag();
    }

    if (mAudioData != null) {
      // Wraps repeated positions; for example, position 7 with 5 folders reads index 2. An empty
      // list never reaches here, because getCount returns 0.
      final AudioFile audioFile = mAudioData.get(position % mAudioData.size());
      Uri cover = Utilities.getAlbumArtUri(audioFile);

      // The click handler below reads the track id back from this tag.
      mHolder.imageCoverFromUri.setTag(audioFile.getTrackId());

      String header = Utilities.getResourceValue(context, R.string.folders);
      String subHeader = audioFile.getFileFolder();

      mHolder.txtCoverTitle.setText(header);
      mHolder.txtCoverDetail.setText(subHeader);

      // Without art, any pending load for this recycled view is cancelled and the image is
      // cleared, so an earlier item's cover cannot land on it later.
      if (cover != null) {
        imageLoader.displayImage(cover.toString(), mHolder.imageCoverFromUri, displayOptions,
            loadingListener);
      } else {
        imageLoader.cancelDisplayTask(mHolder.imageCoverFromUri);
        mHolder.imageCoverFromUri.setImageDrawable(null);
      }
      mHolder.imageCoverFromUri.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Initiate the Player Activity
          Context myContext = activity.getApplicationContext();
          // This uses the application context rather than the activity, which is why
          // FLAG_ACTIVITY_NEW_TASK is set below.
          Intent intent = new Intent(myContext, PlayerActivity.class);

          intent.putExtra("trackId",
              CommonUtils.getTrackId(view.getTag()));
          intent.putExtra("Category", mode);
          intent.putExtra("widget_spec", audioFile.getFileFolder());
          intent.putExtra("HeaderTitle", audioFile.getFileFolder());
          PlayerIntentData sqlData = new PlayerIntentData();
          sqlData.setmQueryId(21);
          sqlData.setmFolder(audioFile.getFileFolder());
          intent.putExtra("extra_songs_db_sql_data", sqlData);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          CommonUtils.userLeave = false;
          myContext.startActivity(intent);
        }
      });

      mHolder.btnMenu.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          openMenu();
        }
      });

      mHolder.menu.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          openMenu();
        }
      });

      // Resizes the foreground cover of mHolder, which getView has just set to this view's holder.
      updateCoverLayout();

    } else {
      String header = Utilities.getResourceValue(context, R.string.folders);
      String subHeader = Utilities.getResourceValue(context, R.string.no_folders_found);

      // Only the placeholder layout fills imageNon, so this branch relies on the view having been
      // inflated from it.
      mHolder.imageNon.setImageResource(R.drawable.cover_default_genre);
      mHolder.txtCoverTitle.setText(header);
      mHolder.txtCoverDetail.setText(subHeader);
      mHolder.imageCoverFromUri.setBackgroundColor(
          context.getResources().getColor(R.color.color_white));

      mHolder.imageCoverFromUri.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          CommonUtils.showDialogToNoSongs(activity);
        }
      });
    }
    return convertView;
  }

  public void setRepeatCount(int repeatCount) {
    this.repeatCount = repeatCount;
  }

  @Override
  public void initDisplayOptions() {
    // Caches decoded images in memory and on disk, and applies EXIF rotation. RGB_565 uses two
    // bytes per pixel and drops alpha.
    displayOptions =
        new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(
            true).bitmapConfig(Bitmap.Config.RGB_565).build();
  }

  /**
   * Update the layout parameter of the cover layout.
   */
  public void updateCoverLayout() {
    // For example, a 508 px container and a 100 px menu give 408. The cover is then 244 px (408 ×
    // 0.6 truncated), with a top margin of 82 px ((408 − 244) / 2).
    int menuBarFactor = mContainerHeight - mCoverMenuHeight;
    int coverHeight = (int) (menuBarFactor * 0.6f);
    int topMargin = (int) ((menuBarFactor - coverHeight) / 2.0f);

    RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            coverHeight);

    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    params.setMargins(0, topMargin, 0, 0);
    mHolder.imageCoverFg.setLayoutParams(params);
  }

  private void openMenu() {
    Context myContext = activity.getApplicationContext();

    // Initiate the Folder List Activity
    Intent intent = new Intent(myContext, GridViewActivity.class);

    intent.putExtra("Category", mode);
    CommonUtils.userLeave = false;
    // Started from the activity itself, so no new-task flag is needed here.
    activity.startActivity(intent);
    CommonUtils.menuClicked = true;
  }

  /**
   * Does nothing without a DefaultCompoundImage. Each view is null-checked because placeholder
   * holders leave imageCoverBg and imageCoverFg unset.
   */
  private void setDefaultImage(ImageView defBgImage, ImageView defFgImage) {
    if (mDefCompImage != null) {
      if (defBgImage != null) {
        defBgImage.setBackgroundColor(disableTextColor);
      }

      if (defFgImage != null) {
        defFgImage.setImageResource(mDefCompImage.getDefFgImage());
      }
    }
  }

  @Override
  public void initLoadingListener() {
    // Only the start callback acts. It resets the default images on mHolder's views, not on the
    // view passed in.
    loadingListener = new ImageLoadingListener() {
      @Override
      public void onLoadingStarted(String s, View view) {
        setDefaultImage(mHolder.imageCoverBg, mHolder.imageCoverFg);
      }

      @Override
      public void onLoadingFailed(String s, View view, FailReason failReason) {

      }

      @Override
      public void onLoadingComplete(String s, View view, Bitmap bitmap) {

      }

      @Override
      public void onLoadingCancelled(String s, View view) {

      }
    };
  }


  /**
   * Which fields are filled depends on the layout. The placeholder layout sets only
   * imageCoverFromUri, imageNon and the two texts, while the cover layout leaves imageNon null.
   */
  private static class ViewHolder {
    private RelativeLayout menu;
    private ImageView imageCoverBg;
    private ImageView imageCoverFg;
    private ImageView imageCoverFromUri;
    private TextView txtCoverTitle;
    private TextView txtCoverDetail;
    private ImageView btnMenu;
    private ImageView imageNon;
  }
}
