/*
 * Builds the home-screen widget's RemoteViews for the player service and pushes them to every
 * placed instance of this provider. The static flag sEnabled gates both update methods so that
 * nothing is built when no widget exists; it is set by checkEnabled and by the provider callbacks.
 * updateMockWidget draws a placeholder whose controls all send the open-player action.
 * updateWidget binds the previous, toggle and next actions, shows the track's name and artist, and
 * pushes the views once the image loader reports on the album art. setDrawables writes the theme's
 * default grid drawable into the shared static defaultAlbumArt, which the placeholder paths then
 * read.
 */
package com.braridex.flipbeats.ui.component;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.theme.BaseTheme;
import com.braridex.flipbeats.theme.ThemeManager;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class Widget extends AppWidgetProvider {
    /**
     * Static, so it is shared across calls and widget instances; checkEnabled, onEnabled,
     * onDisabled and onUpdate write it, and both update methods return early while it is false.
     */
    public static boolean sEnabled = false;
    /**
     * Drawable resource id last chosen by setDrawables; callers must run setDrawables before
     * reading it, as the placeholder paths do.
     */
    public static int defaultAlbumArt;
    
    /**
     * The flag becomes true only if at least one widget of this provider is placed: two placed
     * widgets give a length of 2, so it is true, and none gives 0, so it is false.
     */
    public static void checkEnabled(Context context, AppWidgetManager appWidgetManager) {
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget.class));
        sEnabled = appWidgetIds.length != 0;
    }
    
    /**
     * Maps a grid-type code to one of the current theme's grid drawables; 110 and 111 both give
     * the trending grid, and 200 or any unlisted code gives the songs grid, so 105 yields
     * getAlbumsGrid while 999 yields getSongsGrid.
     */
    public static void setDrawables(Context context, int gridType) {
    	BaseTheme themeProvider = ThemeManager.getInstance(context,
    			ThemeUtils.getTheme(context)).getThemeProvider();
		switch (gridType) {
		case 105:
			defaultAlbumArt = themeProvider.getAlbumsGrid();
			break;
		case 108:
			defaultAlbumArt = themeProvider.getArtistGrid();
			break;
		case 107:
			defaultAlbumArt = themeProvider.getYearGrid();
			break;
		case 110:
			defaultAlbumArt = themeProvider.getTrendingSongsGrid();
			break;
		case 102:
			defaultAlbumArt = themeProvider.getPlaylistGrid();
			break;
		case 200:
			defaultAlbumArt = themeProvider.getSongsGrid();
			break;
		case 204:
			defaultAlbumArt = themeProvider.getFolderGrid();
			break;
		case 111:
			defaultAlbumArt = themeProvider.getTrendingSongsGrid();
			break;
		case 106:
			defaultAlbumArt = themeProvider.getComposerGrid();
			break;
		case 201:
			defaultAlbumArt = themeProvider.getGenresGrid();
			break;
		default:
			defaultAlbumArt = themeProvider.getSongsGrid();
			break;
		}
    }
    
    /**
     * The play or pause icon follows PlayerService.isPlaying directly rather than a parameter,
     * unlike updateWidget.
     */
    public static void updateMockWidget(Context context, AppWidgetManager appWidgetManager,int gridType) {
        if (!sEnabled)
            return;

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_flipbeats);
        
        if (PlayerService.isPlaying()) {
            views.setImageViewResource(R.id.widget_play_button, R.drawable.widget_pause);
        } else {
            views.setImageViewResource(R.id.widget_play_button, R.drawable.widget_play);
        }
        
        ComponentName serviceName = new ComponentName(context, PlayerService.class);
    
        // With no track loaded, every control just opens the player
        Intent prevIntent = new Intent("com.braridex.flipbeats.action.TOGGLE_OPEN_PLAYER");
        prevIntent.setComponent(serviceName);
        Intent playIntent = new Intent("com.braridex.flipbeats.action.TOGGLE_OPEN_PLAYER");
        playIntent.setComponent(serviceName);
        Intent nextIntent = new Intent("com.braridex.flipbeats.action.TOGGLE_OPEN_PLAYER");
        nextIntent.setComponent(serviceName);
        Intent showPlayerIntent = new Intent("com.braridex.flipbeats.action.TOGGLE_OPEN_PLAYER");
        showPlayerIntent.setComponent(serviceName);
        
        // All four intents share one action and component and use request code 0 with no flags, so
        // the system treats them as the same PendingIntent and every tap has the same effect.
        views.setOnClickPendingIntent(R.id.widget_play_button,
                PendingIntent.getService(context, 0, playIntent, 0));
        views.setOnClickPendingIntent(R.id.widget_backward_button,
                PendingIntent.getService(context, 0, prevIntent, 0));
        views.setOnClickPendingIntent(R.id.widget_forward_button,
                PendingIntent.getService(context, 0, nextIntent, 0));
        
        	views.setTextViewText(R.id.widget_song_info, "FlipBeats");
		 	views.setTextViewText(R.id.widget_artist_info, "Touch and Open");
		 	
		 	setDrawables(context, gridType);
            
            if(FlipBeatsGlobals.isBlackEditionActive) {
            	views.setImageViewResource(R.id.imgCoverBackground, R.drawable.albums_grid_bg_200_dark);
            } else {
            	views.setImageViewResource(R.id.imgCoverBackground, R.drawable.albums_grid_bg_200);
            }
            // The cover comes from the theme drawable chosen by setDrawables, and hiding the
            // album-art view lets the placeholder show through.
            views.setImageViewResource(R.id.imgCover, defaultAlbumArt);
            views.setViewVisibility(R.id.widget_song_album_art, View.GONE);
            
            setDrawables(context, gridType);
            views.setOnClickPendingIntent(R.id.show_player, PendingIntent.getService(context, 0,
                    showPlayerIntent, 0));
        	views.setOnClickPendingIntent(R.id.show_player, PendingIntent.getService(context, 0,
                    showPlayerIntent, 0));
        
        // Updating by ComponentName rather than by widget id pushes the same views to every placed
        // instance.
        appWidgetManager.updateAppWidget(new ComponentName(context, Widget.class), views);
    }
    
    /**
     * song must be non-null, since its name and artist are read directly; isPlaying decides the
     * play or pause icon.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
            final AudioFile song, final int gridType,final boolean isPlaying) {
        if (!sEnabled)
            return;
        // Normal Widget Control Intent
        ComponentName serviceName = new ComponentName(context, PlayerService.class);
        Intent prevIntent = new Intent("com.braridex.flipbeats.action.PREVIOUS_SONG");
        prevIntent.setComponent(serviceName);
        Intent playIntent = new Intent("com.braridex.flipbeats.action.TOGGLE_PLAYBACK");
        playIntent.setComponent(serviceName);
        Intent nextIntent = new Intent("com.braridex.flipbeats.action.NEXT_SONG");
        nextIntent.setComponent(serviceName);
        // Open Player Intent
        Intent showPlayerIntent = new Intent("com.braridex.flipbeats.action.TOGGLE_OPEN_PLAYER");
        showPlayerIntent.setComponent(serviceName);
        
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_flipbeats);
        
        if (isPlaying) {
            views.setImageViewResource(R.id.widget_play_button, R.drawable.widget_pause);
        } else {
            views.setImageViewResource(R.id.widget_play_button, R.drawable.widget_play);
        }
        
        // These actions differ from one another, so each button gets its own PendingIntent even
        // though they all share request code 0.
        views.setOnClickPendingIntent(R.id.widget_play_button,
                PendingIntent.getService(context, 0, playIntent, 0));
        views.setOnClickPendingIntent(R.id.widget_backward_button,
                PendingIntent.getService(context, 0, prevIntent, 0));
        views.setOnClickPendingIntent(R.id.widget_forward_button,
                PendingIntent.getService(context, 0, nextIntent, 0));
                
        views.setTextViewText(R.id.widget_song_info, song.getDisplayName());
		views.setTextViewText(R.id.widget_artist_info, song.getArtist());
		// Copied into a final local so that the anonymous listener below can capture it.
		final AppWidgetManager manager = appWidgetManager;
        
        setDrawables(context, gridType);
        
        // Any exception thrown while the load is set up, for example from uri.toString() if uri
        // were null, is handled by the catch block's fallback.
        Uri uri = Utilities.getAlbumArtUri(song);
        try {
            // The widget is only pushed from these callbacks, once the art loads or fails to load. A
            // failure the loader reports later never reaches the catch block below.
            ImageLoader.getInstance().loadImage(uri.toString(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    views.setOnClickPendingIntent(R.id.show_player, PendingIntent.getService(context, 0,
                            showPlayerIntent, 0));
                    manager.updateAppWidget(new ComponentName(context, Widget.class), views);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                	// The show-player click is attached here and not earlier because this views
                	// object is pushed only from within the callbacks.
                	views.setOnClickPendingIntent(R.id.show_player, PendingIntent.getService(context, 0,
                            showPlayerIntent, 0));
                    // Makes the album-art view visible so the loaded bitmap covers the placeholder
                    // artwork.
                    views.setViewVisibility(R.id.widget_song_album_art, View.VISIBLE);
                    views.setImageViewBitmap(R.id.widget_song_album_art, loadedImage);
                    manager.updateAppWidget(new ComponentName(context, Widget.class), views);
                }
            });
        } catch (Exception e) {
        	// Fall back to the theme's default grid artwork
        	int imageRes = 0;
            
            // The dark background is chosen when the black edition flag is set, and the standard
            // one otherwise.
            if(FlipBeatsGlobals.isBlackEditionActive) {
            	imageRes = R.drawable.albums_grid_bg_200_dark;
            } else {
            	imageRes = R.drawable.albums_grid_bg_200;
            }
            
            views.setViewVisibility(R.id.widget_song_album_art, View.GONE);
            setDrawables(context, gridType);
			views.setImageViewResource(R.id.imgCoverBackground, imageRes);
            views.setImageViewResource(R.id.imgCover, defaultAlbumArt);
        	views.setOnClickPendingIntent(R.id.show_player, PendingIntent.getService(context, 0,
                    showPlayerIntent, 0));
        	views.setOnClickPendingIntent(R.id.show_player, PendingIntent.getService(context, 0,
                    showPlayerIntent, 0));
            // In this fallback path the widget is pushed at once, because no loader callback will
            // push it.
            manager.updateAppWidget(new ComponentName(context, Widget.class), views);
		}
    }
    
    @Override
    public void onDisabled(Context context) {
        // Runs when the last widget instance is removed, so later update calls return early.
        sEnabled = false;
    }
    
    @Override
    public void onEnabled(Context context) {
        // Runs when the first widget instance is placed.
        sEnabled = true;
    }
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // getCurrentTrack is called only when the service reports an instance; otherwise the track
        // stays null and the placeholder is drawn.
        final AudioFile song = (PlayerService.hasInstance()) ? PlayerService.getCurrentTrack()
                : null;
        // Static fields reset when the process restarts, so the flag is set here before either
        // update method runs, letting neither return early.
        sEnabled = true;
        if (song != null) {
            // Always grid type 200, with the icon following the service's playing state.
            updateWidget(context, appWidgetManager, song, 200, PlayerService.isPlaying());
        } else {
        	// With no current track, the placeholder is drawn using grid type 200, which maps to
        	// the songs grid.
        	updateMockWidget(context, appWidgetManager,200);
        }
    }
}
