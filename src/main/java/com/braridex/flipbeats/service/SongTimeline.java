package com.braridex.flipbeats.service;

import android.content.Context;
import android.database.Cursor;

import com.braridex.flipbeats.R;

import java.util.ArrayList;
import java.util.ListIterator;

import junit.framework.Assert;

/**
 * An ordered play queue with a current position. Changes run under synchronized(this).
 * activeSongReplaced and positionInfoChanged fire while the lock is held, and timelineChanged
 * fires only after it is released.
 */
public final class SongTimeline {
    public static final int MODE_PLAY = 0;
    public static final int MODE_PLAY_NEXT = 1;
    public static final int MODE_ENQUEUE = 2;
    public static final int MODE_PLAY_POS_FIRST = 3;
    public static final int MODE_PLAY_ID_FIRST = 4;
    public static final int MODE_ENQUEUE_ID_FIRST = 5;
    public static final int MODE_ENQUEUE_POS_FIRST = 6;

    /**
     * getSong accepts only -1, 0 and 1, so the album shifts cannot be passed to it.
     */
    public static final int SHIFT_NEXT_ALBUM = 2;
    public static final int SHIFT_NEXT_SONG = 1;
    public static final int SHIFT_PREVIOUS_SONG = -1;
    public static final int SHIFT_PREVIOUS_ALBUM = -2;

    public static final int SHUFFLE_NONE = 0;
    public static final int SHUFFLE_SONGS = 1;
    public static final int SHUFFLE_ALBUMS = 2;

    /*
     * A list of resources which can be displayed to describe the current
     * shuffle mode.
     */
    public static final int[] SHUFFLE_ICONS = new int[]{
            R.drawable.img_btn_shuffle,
            R.drawable.img_btn_shuffle,
            R.drawable.img_btn_shuffle,
    };

    /**
     * With FINISH_RANDOM, reading past the last song appends a random song instead of wrapping.
     */
    public static final int FINISH_STOP = 0;
    public static final int FINISH_RANDOM = 4;

    public final Context mContext;
    public ArrayList<Song> mSongs = new ArrayList<Song>(12);

    public int mCurrentPos;
    public int mShuffleMode;
    public int mFinishAction;

    public Callback mCallback;
    /**
     * Cached shuffle of mSongs, reused by shuffleAll until the timeline changes or
     * shiftCurrentSongInternal clears it. It
     * becomes mSongs when playback wraps in shuffle mode.
     */
    public ArrayList<Song> mShuffledSongs;

    /**
     * grab the current position here and if the song list changes we save them
     * to broadcast the old data and new data. use after the queue position may
     * reset
     */
    public Song mSavedPrevious;
    public Song mSavedCurrent;
    public Song mSavedNext;
    public int mSavedPos;
    public int mSavedSize;

    public interface Callback {
        void activeSongReplaced(int delta, Song song);

        void positionInfoChanged();

        void timelineChanged();
    }

    public SongTimeline(Context context) {
        mContext = context;
    }

    /*
     * This function broadcasts the changed position if there was any so all
     * listeners can get the updated info.
     */
    private void broadcastChangedSongs() {
        // Compares ids against the snapshot from saveActiveSongs, taken earlier under the same
        // lock. mCallback is used without a null check.
        final Song previous = getSong(SHIFT_PREVIOUS_SONG);
        final Song current = getSong(0);
        final Song next = getSong(SHIFT_NEXT_SONG);

        if (Song.getId(mSavedPrevious) != Song.getId(previous)) {
            mCallback.activeSongReplaced(-1, previous);
        }

        if (Song.getId(mSavedNext) != Song.getId(next)) {
            mCallback.activeSongReplaced(1, next);
        }

        if (Song.getId(mSavedCurrent) != Song.getId(current)) {
            mCallback.activeSongReplaced(0, current);
        }

        if (mCurrentPos != mSavedPos || mSongs.size() != mSavedSize) {
            mCallback.positionInfoChanged();
        }
    }

    /**
     * Call to indicate the {@code SongTimeline} has changed. This should not be
     * called while sTimeline is locked.
     */
    private void changed() {
        if (mCallback != null) {
            mCallback.timelineChanged();
        }
    }

    /**
     * @param delta The position relative the current one. Valid values are -1,
     *              0, and 1
     * @return A song at this position, or {@code null} might be returned if
     * there is no more songs to play.
     */
    private Song getSong(int delta) {
        // synchronized is reentrant, so this works from methods already holding the lock. In
        // random mode it can append to the timeline, so even saveActiveSongs may change mSongs.
        Assert.assertTrue(delta >= -1 && delta <= 1);

        final Song result;
        final ArrayList<Song> timeline = mSongs;
        synchronized (this) {
            final int resultPos = mCurrentPos + delta;
            final int count = timeline.size();
            if (resultPos < 0) {
                if (count == 0 || mFinishAction == FINISH_RANDOM) {
                    return null;
                }
                // Wraps backwards: at position 0 with 3 songs, delta -1 gives index 2.
                result = timeline.get(Math.max(0, count - 1));

            } else if (resultPos > count) {
                return null;

            } else if (resultPos == count) {
                if (mFinishAction == FINISH_RANDOM) {
                    result = MediaUtils.randomSong(mContext.getContentResolver());
                    if (result == null) {
                        return null;
                    }
                    timeline.add(result);
                } else {
                    if (count == 0) {
                        return null;
                    }
                    // Wraps forwards to the first song of the shuffled order in shuffle mode,
                    // otherwise to index 0.
                    result = mShuffleMode != SHUFFLE_NONE ? shuffleAll() : timeline.get(0);
                }
            } else {
                result = timeline.get(resultPos);
            }
        }

        if (result == null) {
            return null;
        }

        return result;
    }

    /**
     * Grab the current position here and if the song list changes we save them
     * to broadcast the old data and new data. use after the queue position may
     * reset
     */
    private void saveActiveSongs() {
        // Call before changing the timeline so broadcastChangedSongs can report the difference.
        mSavedPrevious = getSong(SHIFT_PREVIOUS_SONG);
        mSavedCurrent = getSong(0);
        mSavedNext = getSong(SHIFT_NEXT_SONG);
        mSavedPos = mCurrentPos;
        mSavedSize = mSongs.size();
    }

    /**
     * Moves mCurrentPos by the given step, wrapping around at the ends of the
     * timeline.
     */
    private void shiftCurrentSongInternal(int step) {
        // Example with 5 songs at position 4 and step 1: target 5 equals the count. Outside random
        // mode the position wraps to 0, swapping in the shuffled list if shuffle is on. In random
        // mode 5 is kept and getSong(0) then appends a random song.
        final int newPos;
        // calculate the new mCurrentPos
        final int target = mCurrentPos + step;
        final int count = mSongs.size();
        if (mFinishAction == FINISH_RANDOM || target != count) {
            if (target < 0) {
                newPos = mFinishAction == FINISH_RANDOM ? 0 : Math.max(0, count - 1);
            } else {
                newPos = target;
            }
        } else if (mShuffleMode != SHUFFLE_NONE && !mSongs.isEmpty()) {
            if (mShuffledSongs == null) {
                shuffleAll();
            }
            mSongs = mShuffledSongs;
            newPos = 0;
        } else {
            newPos = 0;
        }
        mCurrentPos = newPos;
        // Always dropped so the next wrap builds a fresh shuffle.
        mShuffledSongs = null;
    }

    /**
     * Randomly shuffle the complete queue.
     * <p>
     * This function must be called in ensure that there is at least one song in
     * the timeline.
     *
     * @return The first song in the shuffled timeline.
     */
    private Song shuffleAll() {
        // Requires at least one song, otherwise get(0) throws IndexOutOfBoundsException. A copy is
        // shuffled, so mSongs keeps its order until the wrap swaps it in.
        if (mShuffledSongs != null) {
            return mShuffledSongs.get(0);
        }

        ArrayList<Song> songs = new ArrayList<Song>(mSongs);

        MediaUtils.shuffle(songs, mShuffleMode == SHUFFLE_ALBUMS);

        mShuffledSongs = songs;
        return songs.get(0);
    }

    /**
     * Enqueues songs according to certain parameters.
     *
     * @param context The {@linkplain Context} to use.
     * @param task    A {@code QueryTask} containing the parameters to get the songs. If
     *                no such songs is found, nothing happens.
     * @return The number of songs enqueued
     * @throws IllegalArgumentException Thrown if the mode or the id type is not supported
     */
    public int addSongs(Context context, QueryTask task) {
        // Returns the cursor's row count. A null or empty result returns 0 and leaves the timeline
        // and callbacks untouched.
        final Cursor cursor = task.runQuery(context.getContentResolver());
        if (cursor == null) {
            return 0;
        }

        final int count = cursor.getCount();
        if (count == 0) {
            cursor.close();
            return 0;
        }

        final int mode = task.mode;
        final int sourceId = task.type;
        final long sourceData = task.data;

        Song songToLead = null;

        final ArrayList<Song> songs = mSongs;
        synchronized (this) {
            saveActiveSongs();

            // deal with the old songs plus the anchor in the wish of saving
            // what
            // to do with them
            // 1. Remove unnecessary songs
            // 2. Put the anchor song as the new mCurrentPos
            switch (mode) {
                // PLAY_NEXT keeps history and the current song. The PLAY modes start over at
                // position 0, and the ENQUEUE modes keep everything.
                case MODE_PLAY_NEXT:
                    // let's cut off the songs from mCurrentPos plus 1
                    if (mCurrentPos + 1 < songs.size()) {
                        songs.subList(mCurrentPos + 1, songs.size()).clear();
                    }
                    break;
                case MODE_PLAY_POS_FIRST:
                case MODE_PLAY_ID_FIRST:
                case MODE_PLAY:
                    songs.clear();
                    mCurrentPos = 0;
                    break;
                case MODE_ENQUEUE:
                case MODE_ENQUEUE_ID_FIRST:
                case MODE_ENQUEUE_POS_FIRST:
                    if (mFinishAction == FINISH_RANDOM) {
                        // Runs backwards so a removal does not shift indices still to be visited.
                        // Songs up to the current one are kept.
                        for (int i = songs.size() - 1; i > mCurrentPos; i--) {
                            if (songs.get(i).isRandom()) {
                                songs.remove(i);
                            }
                        }
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Invalid mode: " + mode);
            }

            // Then, dump songs into the timeline
            final int before = songs.size();
            for (int i = 0; i != count; ++i) {
                cursor.moveToPosition(i);
                final Song song = new Song(-1);
                song.populate(cursor);

                songs.add(song);

                // locate the anchor song if we haven't already
                if (songToLead == null) {
                    // Only the first match becomes the anchor. POS modes compare the row index
                    // with task.data, and ID modes compare the song, album or artist id chosen by
                    // task.type.
                    if ((mode == MODE_PLAY_POS_FIRST || mode == MODE_ENQUEUE_POS_FIRST)
                            && i == sourceData) {
                        songToLead = song;
                    } else if ((mode == MODE_PLAY_ID_FIRST || mode == MODE_ENQUEUE_ID_FIRST)) {
                        long sId = 0;
                        switch (sourceId) {
                            case 2:
                                sId = song.id;
                                break;
                            case 1:
                                sId = song.albumId;
                                break;
                            case 0:
                                sId = song.artistId;
                                break;
                            default:
                                throw new IllegalArgumentException("Unsupported id type: "
                                        + sourceId);
                        }
                        if (sId == sourceData) {
                            songToLead = song;
                        }
                    }
                }
            }

            cursor.close();

            if (mShuffleMode != SHUFFLE_NONE) {
                // Only the newly added songs are shuffled
                MediaUtils.shuffle(songs.subList(before, songs.size()), mShuffleMode == SHUFFLE_ALBUMS);
            }

            // Rotates the new block so the anchor starts it. Example: before is 2, new songs A B C
            // D sit at 2..5, and the anchor is C at 4. A B are appended and then cleared from
            // 2..3, giving C D A B. In the PLAY modes before is 0, so the anchor becomes current.
            if (songToLead != null) {
                int newpos = songs.indexOf(songToLead);
                if (newpos != before) {
                    songs.addAll(songs.subList(before, newpos));
                    songs.subList(before, newpos).clear();
                }
            }

            mShuffledSongs = null;
            broadcastChangedSongs();
        }

        // Outside the lock, as changed requires.
        changed();

        return count;
    }

    /**
     * Clears all songs after the current one from the timeline.
     */
    public void clearQueue() {
        synchronized (this) {
            if (mCurrentPos + 1 < mSongs.size()) {
                mSongs.subList(mCurrentPos + 1, mSongs.size()).clear();
            }
            mShuffledSongs = null;
        }

        // Fires even when nothing was removed. mCallback is not checked for null.
        mCallback.activeSongReplaced(1, getSong(1));
        mCallback.positionInfoChanged();
        changed();
    }

    /**
     * @return The current size of timeline
     */
    public int getLength() {
        return mSongs.size();
    }

    /**
     * @return The current position of the shared list
     */
    public int getPosition() {
        return mCurrentPos;
    }

    /**
     * @return {@code true} if the timeline reaches to its end and the finish
     * action is to stop playback.
     */
    public boolean isEndOfQueue() {
        final boolean result;
        synchronized (this) {
            result = mFinishAction == SongTimeline.FINISH_STOP
                    && mCurrentPos == mSongs.size() - 1;
        }
        return result;
    }

    /**
     * In random mode, trims the history so that at most 10 songs precede the
     * current one.
     */
    public void purge() {
        // Example: at position 14, the first 4 songs are removed and the position becomes 10. No
        // callback fires.
        synchronized (this) {
            if (mFinishAction != FINISH_RANDOM) {
                return;
            }
            while (mCurrentPos > 10) {
                mSongs.remove(0);
                --mCurrentPos;
            }
        }
    }

    /**
     * Remove all songs matching a criteria. The timeline is stable while
     * removing and highly unstable otherwise
     */
    public void removeSong(final long id) {
        // Removals before the current song move the position down so it stays on the same song.
        // Removing the current song leaves the position on the next one: [a, b, c, d] at 2,
        // removing c, stays at 2 on d. If the last song goes, the position equals the size, and
        // getSong(0) wraps or appends.
        synchronized (this) {
            saveActiveSongs();

            ListIterator<Song> iter = mSongs.listIterator();
            while (iter.hasNext()) {
                final int index = iter.nextIndex();
                final Song song = iter.next();
                if (Song.getId(song) == id) {
                    if (index < mCurrentPos) {
                        --mCurrentPos;
                    }
                    iter.remove();
                }
            }

            mShuffledSongs = null;
            broadcastChangedSongs();
        }

        changed();
    }

    /**
     * @param callback The callback to alert if the SongTimeline has changed
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
