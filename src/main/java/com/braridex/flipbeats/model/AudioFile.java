/*
 * Describes one audio track as a mutable record of media-store style metadata plus a lazily loaded
 * album cover. getCover checks the track id and the per-instance flags bits, creates the shared
 * static CoverCache on first use, and asks it for the bitmap keyed by track id. On a miss, the
 * cache's create opens that track's albumart content URI, decodes it with the shared RGB_565
 * options and closes the descriptor. A null result marks the instance with FLAG_NO_COVER so later
 * calls skip the lookup. Equality and hashing depend on trackId alone.
 */
package com.braridex.flipbeats.model;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v4.util.LruCache;

import java.io.FileDescriptor;
import java.io.IOException;

public class AudioFile {

    public long addedTime;
    public String album;
    public String albumArtUri;
    public long albumId;
    public String albumKey;
    public String artist;
    public String artistId;
    public String artistKey;
    public String composer;
    public String displayName;
    public String downloadUrl;
    public String duration;
    public String fileFolder;
    public String fileParent;
    public String filePath;
    public String genre;
    public int isDiscovered;
    public int isDownloadable;
    public int isFavourite;
    public int isStreamable;
    public long lastPlayTime;
    public String mimeType;
    public int playListFileId;
    public int totalView;
    public int trackId;
    public String year;

    /**
     * Bit field of per-instance state; only FLAG_NO_COVER is defined here. It takes no part in
     * equals or hashCode.
     */
    public int flags;

    /**
     * Value 2 is bit 1, and getCover sets it with flags |= 2. So flags 0 becomes 2 and flags 1
     * becomes 3, leaving other bits untouched.
     */
    public final static int FLAG_NO_COVER = 2;

    /**
     * One options instance is shared by every decode. The static block below configures it once at
     * class load, and changes made through getBitmapOptions affect all later decodes.
     */
    public static final BitmapFactory.Options BITMAP_OPTIONS = new BitmapFactory.Options();

    /**
     * Process-wide cache created lazily by getCover, not at class load. getCoverCache returns null
     * until some getCover call gets past the track id and flag checks.
     */
    public static CoverCache sCoverCache = null;

    public static final boolean mDisableCoverArt = false;

    static {
        // No dither, 16bit color
        BITMAP_OPTIONS.inPreferredConfig = Bitmap.Config.RGB_565;
        BITMAP_OPTIONS.inDither = false;
    }

    public static BitmapFactory.Options getBitmapOptions() {
        return BITMAP_OPTIONS;
    }

    public static CoverCache getCoverCache() {
        return sCoverCache;
    }

    /**
     * LRU cache of decoded covers keyed by track id and sized in bytes through sizeOf. Its URI and
     * descriptor fields are overwritten on every create call, so they describe only the most
     * recent load.
     */
    public static class CoverCache extends LruCache<Long, Bitmap> {

        public Uri coverUri;
        public ContentResolver contentResolver;
        public ParcelFileDescriptor parcelDescriptor;
        public FileDescriptor fileDescriptor;
        public final Context mContext;

        public CoverCache(Context context) {
            // Capacity is 6144 * 1024 = 6,291,456 units. Since sizeOf reports bytes, this is a 6
            // MiB budget across all cached covers.
            super(6144 * 1024);
            mContext = context;
        }

        @Override
        public int sizeOf(Long key, Bitmap value) {
            // Measures a bitmap by its pixel bytes. A 500x500 RGB_565 cover has 1000 row bytes
            // times 500 rows, giving 500,000, so twelve such covers fit before the oldest is
            // evicted.
            return value.getRowBytes() * value.getHeight();
        }

        @Override
        public Bitmap create(Long key) {
            // LruCache.get calls this on a miss. The key, which getCover passes as the track id,
            // is inserted into the media path to address that track's album art.
            coverUri = Uri.parse("content://media/external/audio/media/" + key + "/albumart");
            contentResolver = mContext.getContentResolver();

            try {
                parcelDescriptor = contentResolver.openFileDescriptor(coverUri, "r");
                if (parcelDescriptor != null) {
                    fileDescriptor = parcelDescriptor.getFileDescriptor();
                    // The return still passes through finally, so the descriptor is closed right
                    // after decoding. A null from the decoder is returned as is.
                    return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, getBitmapOptions());

                }
            } catch (Exception | OutOfMemoryError e) {
                // Any exception or OutOfMemoryError while opening or decoding empties the whole
                // shared cache to free bitmap memory. Control then falls through to return null.
                getCoverCache().evictAll();
            } finally {
                if (parcelDescriptor != null) {
                    try {
                        parcelDescriptor.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            // Reached when the descriptor is null or loading failed. LruCache stores nothing for a
            // null create result, so the key is tried again on a later miss.
            return null;
        }
    }

    public long getAddedTime() {
        return this.addedTime;
    }

    public String getAlbum() {
        return this.album;
    }

    public String getAlbumArtUri() {
        return this.albumArtUri;
    }

    public long getAlbumId() {
        return this.albumId;
    }

    public String getAlbumKey() {
        return albumKey;
    }

    public String getArtist() {
        return this.artist;
    }

    public String getArtistId() {
        return artistId;
    }

    public String getArtistKey() {
        return artistKey;
    }

    public String getComposer() {
        return composer;
    }

    /**
     * Returns the cached or freshly loaded cover, or null. The application context is used so the
     * long-lived static cache does not hold the caller's context.
     */
    public Bitmap getCover(Context context) {

        // This check runs before the flag test and before cache creation, so a -1 id never creates
        // the cache.
        if (getTrackId() == -1) {
            return null;
        }
        if ((flags & FLAG_NO_COVER) != 0) {
            return null;
        }
        if (sCoverCache == null) {
            sCoverCache = new CoverCache(context.getApplicationContext());
        }

        Bitmap coverBitmap = sCoverCache.get((long) getTrackId());
        if (coverBitmap == null) {
            // The negative result is remembered per instance only. Another AudioFile with the same
            // trackId still queries the cache, while this one never retries unless flags is
            // cleared.
            flags |= FLAG_NO_COVER;
        }
        return coverBitmap;

    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDuration() {
        return this.duration;
    }

    public String getFileFolder() {
        return this.fileFolder;
    }

    public String getFileParent() {
        return this.fileParent;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getGenre() {
        return genre;
    }

    public int getIsDiscovered() {
        return this.isDiscovered;
    }

    public int getIsDownloadable() {
        return this.isDownloadable;
    }

    public int getIsFavourite() {
        return this.isFavourite;
    }

    public int getIsStreamable() {
        return this.isStreamable;
    }

    public long getLastPlayTime() {
        return this.lastPlayTime;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public int getPlayListFileId() {
        return this.playListFileId;
    }

    public int getTotalView() {
        return this.totalView;
    }

    public int getTrackId() {
        return this.trackId;
    }

    public String getYear() {
        return year;
    }

    @Override
    public int hashCode() {
        // Derived from trackId only, matching equals: trackId 7 hashes to 38.
        return 31 + trackId;
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumArtUri(String albumArtUri) {
        this.albumArtUri = albumArtUri;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbumKey(String albumKey) {
        this.albumKey = albumKey;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public void setArtistKey(String artistKey) {
        this.artistKey = artistKey;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFileFolder(String fileFolder) {
        this.fileFolder = fileFolder;
    }

    public void setFileParent(String fileParent) {
        this.fileParent = fileParent;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setIsDiscovered(int isDiscovered) {
        this.isDiscovered = isDiscovered;
    }

    public void setIsDownloadable(int isDownloadable) {
        this.isDownloadable = isDownloadable;
    }

    public void setIsFavourite(int isFavourite) {
        this.isFavourite = isFavourite;
    }

    public void setIsStreamable(int isStreamable) {
        this.isStreamable = isStreamable;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setPlayListFileId(int playListFileId) {
        this.playListFileId = playListFileId;
    }

    public void setTotalView(int totalView) {
        this.totalView = totalView;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public String toString() {
        // Lists most fields but leaves out downloadUrl, fileParent, isDiscovered, isDownloadable
        // and isStreamable.
        return "AudioFile [trackId=" + trackId + ", albumId=" + albumId + ", album=" + album + ", albumKey=" + albumKey + ", mimeType="
                + mimeType + ", filePath=" + filePath + ", displayName=" + displayName + ", albumArtUri=" + albumArtUri + ", duration=" + duration
                + ", artistId=" + artistId + ", artistKey=" + artistKey + ", artist=" + artist + ", composer=" + composer + ", year=" + year
                + ", genre=" + genre + ", fileFolder=" + fileFolder + ", totalView=" + totalView + ", lastPlayTime=" + lastPlayTime + ", addedTime="
                + addedTime + ", isFavourite=" + isFavourite + ", playListFileId=" + playListFileId + ", flags=" + flags + "]";
    }

    @Override
    public boolean equals(Object o) {
        // Two records are equal when their trackIds match, regardless of every other field; the
        // instanceof test also rejects null.
        if (o == null || !(o instanceof AudioFile)) {
            return false;
        } else {
            try {
                AudioFile other = (AudioFile) o;
                if (other.getTrackId() == trackId) {
                    return true;
                }
            } catch (Exception ex) {
                return false;
            }
        }
        return false;

    }
}
