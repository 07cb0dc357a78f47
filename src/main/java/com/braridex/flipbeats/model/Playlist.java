/*
 * Holds one playlist record (id, name, cover image string, creation time, type string and song
 * list) as public fields with matching accessors. Identity comes from the name alone: equals and
 * hashCode both read only playlistName, so hash-based collections treat two instances with the
 * same name as one playlist, whatever their ids or songs.
 */
package com.braridex.flipbeats.model;

import java.util.List;

public class Playlist {

    public long createdTime;
    public String image;
    public int playlistId;
    public String playlistName;
    public List<AudioFile> songs;
    /**
     * Free-form string; the PL_TYPE constants below are the named values the class supplies, but
     * setType accepts any string.
     */
    public String type;
    public static final String PL_TYPE_FAVOURITES = "favourites";
    public static final String PL_TYPE_RECENTLY_ADDED = "recently_added";
    public static final String PL_TYPE_RECENTLY_PLAYED = "recently_played";
    public static final String PL_TYPE_MOST_PLAYED = "most_played";

    public Playlist(){

    }

    public void setDefaultPlaylistType(String s){

    }
    public long getCreatedTime() {
        return createdTime;
    }

    public String getImage() {
        return image;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public List<AudioFile> getSongs() {
        return songs;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public void setSongs(List<AudioFile> songs) {
        this.songs = songs;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier form over a single field, giving 31 plus the name's hash; a
        // null name hashes to 31.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((playlistName == null) ? 0 : playlistName.hashCode());
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance never equals a Playlist even when
        // the names match.
        if (Playlist.class != obj.getClass())
            return false;
        Playlist other = (Playlist) obj;
        // Two null names count as equal, which matches hashCode using 0 for null.
        if (playlistName == null) {
            if (other.playlistName != null)
                return false;
        } else if (!playlistName.equals(other.playlistName))
            return false;
        return true;
    }



}
