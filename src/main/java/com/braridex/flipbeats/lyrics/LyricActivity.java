package com.braridex.flipbeats.lyrics;

import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.ui.BaseFragmentActivity;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.ThemeUtils;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;

/**
 * Shows the lyrics of the playing song (extras "artist", "song", "albumArtUri"). They come from
 * the lyrics cache, or else from the song file's own lyrics tag, which is then cached.
 */
public class LyricActivity extends BaseFragmentActivity implements View.OnClickListener {

    public String mArtist;
    public String mSong;
    public TextView txtLyric;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeUtils.getTheme(this));
        setContentView(R.layout.activity_lyric);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mArtist = getIntent().getStringExtra("artist");
        mSong = getIntent().getStringExtra("song");
        String albumArtUri = getIntent().getStringExtra("albumArtUri");
        LinearLayout backTitle = (LinearLayout) findViewById(R.id.back_title);
        TextView title = (TextView) findViewById(R.id.common_headder_title);
        TextView txtArtist = (TextView) findViewById(R.id.lyric_artist);
        ImageView imgAlbumArt = (ImageView) findViewById(R.id.lyric_album_art);
        txtLyric = (TextView) findViewById(R.id.lyric_text);
        findViewById(R.id.lyric_layout_bg).setBackgroundColor(backgroundColor);
        title.setTypeface(CommonUtils.getTfRobotoLightFont());
        txtArtist.setTypeface(CommonUtils.getTfRobotoRegFont());
        txtLyric.setTypeface(CommonUtils.getTfRobotoLightFont());
        txtArtist.setTextColor(disabledTextColor);
        txtLyric.setTextColor(textColor);
        title.setText(mSong);
        txtArtist.setText(mArtist);
        if (albumArtUri != null) {
            imageLoader.displayImage(albumArtUri, imgAlbumArt);
        }
        backTitle.setOnClickListener(this);

        new LyricLoader().execute();
    }

    /**
     * The lyrics tag of the playing file, when that file is this song and a local file.
     */
    private String readLyricTag() {
        AudioFile track = PlayerService.getCurrentTrack();
        if (track == null || FlipBeatsGlobals.isStream || track.getFilePath() == null
                || mSong == null || !mSong.equals(track.getDisplayName())) {
            return null;
        }
        try {
            Tag tag = AudioFileIO.read(new File(track.getFilePath())).getTag();
            return tag != null ? tag.getFirst(FieldKey.LYRICS) : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_title) {
            finish();
        }
    }

    public class LyricLoader extends AsyncTask<Void, Void, String> {

        @Override
        public String doInBackground(Void... params) {
            // Cached under the same argument order as it is stored below.
            String lyric = dataManager.getLyric(mSong, mArtist, false);
            if (lyric == null || lyric.length() == 0) {
                lyric = readLyricTag();
                if (lyric != null && lyric.length() > 0) {
                    dataManager.setLyric(mSong, mArtist, lyric, false);
                }
            }
            return lyric;
        }

        @Override
        public void onPostExecute(String lyric) {
            if (lyric != null && lyric.length() > 0) {
                txtLyric.setText(lyric);
            } else {
                txtLyric.setText(R.string.lyrics_not_found);
            }
        }
    }
}
