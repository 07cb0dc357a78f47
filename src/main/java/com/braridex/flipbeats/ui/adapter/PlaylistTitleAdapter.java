/*
 * Binds a list of playlists to rows of three kinds, chosen by each playlist's type: a bold section
 * title, a single tappable row for a default playlist, or a swipeable user row whose front shows
 * the name and whose back offers delete, rename and edit actions. Per-row listeners capture the
 * bound Playlist and route taps to new activities (the song list or the song selection screen) or
 * to confirmation and input dialogs. Delete and rename end in the data manager, then finish and
 * relaunch the host activity with its own intent so the list is built again. The delete path
 * passes the chosen playlist through the shared field mPlaylistID, which must be set before
 * deletePlayList runs.
 */
package com.braridex.flipbeats.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.PlayListActivityData;
import com.braridex.flipbeats.model.Playlist;
import com.braridex.flipbeats.swipelistview.SwipeListView;
import com.braridex.flipbeats.ui.PlayListActivity;
import com.braridex.flipbeats.ui.PlayListSongsActivity;
import com.braridex.flipbeats.ui.PlaylistSongSelection;
import com.braridex.flipbeats.ui.component.InputMaterialDialog;
import com.braridex.flipbeats.parse.ParseMaterialDialog;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.Utilities;

import java.util.List;

/**
 * Provides an adapter for the playlist titles
 */
@SuppressLint("ResourceAsColor")
public class PlaylistTitleAdapter extends FlipBeatsBaseAdapter {

    /**
     * Caches a row's child views so a recycled row skips repeated findViewById lookups; one holder
     * is stored as the tag of each inflated row.
     */
    public static class ViewHolder {
        public TextView playlistName;
        public LinearLayout backLayout;
        public RelativeLayout frontLayout;
        public RelativeLayout defPlaylistContainer;
        public TextView separatorTitle;
        public TextView deleteButton;
        public TextView changeButton;
        public TextView editButton;
        public TextView defPlaylistName;
        public ImageButton backButton;
        public ImageView divider1;
        public ImageView divider2;
        public ImageView divider3;
    }

    /**
     * Created once from the adapter's context in the constructor and used for every row inflation.
     */
    public final LayoutInflater mInflator;

    /**
     * Source of every row, indexed by list position; it stays null when the constructor receives
     * null data.
     */
    public List<Playlist> mPlaylists;
    /**
     * Id of the playlist awaiting deletion, written by the delete dialog's accept handler just
     * before deletePlayList reads it.
     */
    public int mPlaylistID;
    /**
     * Holds a resolved color value rather than a resource id: the theme attribute is resolved to a
     * resource id, which is then turned into a color.
     */
    public final int mColorBgId;
    public final int mColorDividerId;

    public PlaylistTitleAdapter(final Activity activity, final PlayListActivityData data) {
        super(activity);

        // With null data the list stays unset, so mPlaylists must be assigned before getCount or
        // getView runs.
        if (data != null) {
            mPlaylists = data.getAllPlaylists();
        }

        mInflator = LayoutInflater.from(context);
        TypedValue outValue1 = new TypedValue();
        // With resolveRefs set to true, outValue1.resourceId names the final color resource rather
        // than an attribute reference.
        activity.getTheme().resolveAttribute(R.attr.colorBackground, outValue1, true);
        mColorBgId = context.getResources().getColor(outValue1.resourceId);

        TypedValue outValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorDivider, outValue, true);
        mColorDividerId = context.getResources().getColor(outValue.resourceId);
    }

    /**
     * Opens a text-input dialog prefilled with the current name; on accept it passes the typed
     * name to the host activity, which must be a PlayListActivity for the cast to succeed, then
     * closes any swiped-open rows.
     */
    private void changeTitle(final int playlistId, final String name) {

        String title = Utilities.getResourceValue(context, R.string.change_the_name);
        String message = Utilities.getResourceValue(context, R.string.new_name_for_playlist);
        String okRID = Utilities.getResourceValue(context, R.string.ok);
        final com.braridex.flipbeats.ui.component.InputMaterialDialog dialog = new InputMaterialDialog(activity, title, message, okRID, null, name);
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PlayListActivity) PlaylistTitleAdapter.this.activity).changePlayListName(playlistId,
                        dialog.getName());
                SwipeListView.closeOpenedItems();
            }
        });
        CommonUtils.userLeave = false;
        dialog.show();
    }

    /**
     * Saves the new name, then finishes and relaunches the host activity with the same intent, so
     * the recreated screen gets the same extras and shows the updated list.
     */
    public void changeName(int id, String newName) {
        dataManager.updatePlayList(id, newName);
        Intent playListIntent = activity.getIntent();
        activity.finish();
        CommonUtils.userLeave = false;
        activity.startActivity(playListIntent);
    }

    /**
     * Deletes the playlist whose id is in mPlaylistID, so that field must be set first, then
     * recreates the host activity the same way changeName does.
     */
    private void deletePlayList() {
        dataManager.deletePlayList(mPlaylistID);
        Intent playListIntent = activity.getIntent();
        activity.finish();
        CommonUtils.userLeave = false;
        activity.startActivity(playListIntent);
    }

    @Override
    public int getCount() {

        // Requires mPlaylists to be non-null; every entry, separators included, counts as one row.
        return mPlaylists.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the boxed position itself rather than the Playlist; callers that need the
        // playlist must index mPlaylists.
        return position;
    }

    @Override
    public long getItemId(int position) {

        // Row ids equal positions, so row 4 has id 4 whatever playlist it shows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a freshly inflated row gets its view lookups, theme colors and fonts; these do not
        // depend on the playlist, so a recycled row keeps them.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means layout params from the XML root are not applied
            // to the row.
            convertView = mInflator.inflate(R.layout.playlist_header_item, null);
            holder.playlistName = (TextView) convertView.findViewById(R.id.playlist_name);

            holder.backLayout = (LinearLayout) convertView.findViewById(R.id.back);
            holder.frontLayout = (RelativeLayout) convertView.findViewById(R.id.front);
            holder.defPlaylistContainer = (RelativeLayout) convertView.findViewById(R.id.defPlContainer);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.listview_delete);
            holder.changeButton = (TextView) convertView.findViewById(R.id.listview_change);
            holder.editButton = (TextView) convertView.findViewById(R.id.listview_edit);
            holder.separatorTitle = (TextView) convertView.findViewById(R.id.plTitle);

            holder.defPlaylistName = (TextView) convertView.findViewById(R.id.defPlaylistName);

            holder.backButton = (ImageButton) convertView.findViewById(R.id.btn_listview_back);
            ImageView ivPlayDefPlaylist = (ImageView) convertView.findViewById(R.id.btnDefListViewPlay);
            holder.divider1 = (ImageView) convertView.findViewById(R.id.listview_divider1);
            holder.divider2 = (ImageView) convertView.findViewById(R.id.listview_divider2);
            holder.divider3 = (ImageView) convertView.findViewById(R.id.listview_divider3);

            holder.backButton.setImageResource(R.drawable.listview_back);
            holder.divider1.setBackgroundColor(mColorDividerId);
            holder.divider2.setBackgroundColor(mColorDividerId);
            holder.divider3.setBackgroundColor(mColorDividerId);

            holder.backLayout.setBackgroundColor(mColorBgId);

            holder.playlistName.setTypeface(CommonUtils.getTfRobotoLightFont());
            holder.defPlaylistName.setTypeface(CommonUtils.getTfRobotoLightFont());
            holder.separatorTitle.setTypeface(CommonUtils.getTfRobotoBoldFont());
            holder.deleteButton.setTypeface(CommonUtils.getTfRobotoLightFont());
            holder.changeButton.setTypeface(CommonUtils.getTfRobotoLightFont());
            holder.editButton.setTypeface(CommonUtils.getTfRobotoLightFont());
            // bgColor and textColor are inherited from FlipBeatsBaseAdapter; the back layout
            // instead uses the theme background resolved in the constructor.
            holder.frontLayout.setBackgroundColor(bgColor);
            holder.defPlaylistContainer.setBackgroundColor(bgColor);
            holder.playlistName.setTextColor(textColor);
            holder.defPlaylistName.setTextColor(textColor);
            holder.separatorTitle.setTextColor(textColor);

            // Stores the holder so the else branch can recover it when the list passes this row
            // back as convertView.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Playlist playlist = mPlaylists.get(position);


        // Both name views are filled on every bind, though only one of them is shown for a given
        // type.
        holder.playlistName.setText(playlist.getPlaylistName());
        holder.defPlaylistName.setText(playlist.getPlaylistName());

        // Each branch sets the visibility of all four sections, because a recycled row may last
        // have shown another type and would otherwise keep stale sections on screen. Types match
        // the literals exactly and case-sensitively, anything else becomes a user row, and getType
        // must not return null since a switch on a null String throws NullPointerException.
        switch (playlist.getType()) {

            case "seperator":
                holder.backLayout.setVisibility(View.GONE);
                holder.frontLayout.setVisibility(View.GONE);
                holder.defPlaylistContainer.setVisibility(View.GONE);
                holder.separatorTitle.setVisibility(View.VISIBLE);
                holder.separatorTitle.setBackgroundColor(disableColor);
                holder.separatorTitle.setText(playlist.getPlaylistName());
                break;
            case "default":
                holder.backLayout.setVisibility(View.GONE);
                holder.frontLayout.setVisibility(View.GONE);
                holder.defPlaylistContainer.setVisibility(View.VISIBLE);
                holder.separatorTitle.setVisibility(View.GONE);
                // Only the default playlist's name view gets a click listener; it opens the song
                // list with a header title but no playlist id or position extras.
                setOnDefPlaylistClickListener(holder.defPlaylistName, playlist);
                break;
            default:
                holder.backLayout.setVisibility(View.VISIBLE);
                holder.frontLayout.setVisibility(View.VISIBLE);
                holder.defPlaylistContainer.setVisibility(View.GONE);
                holder.separatorTitle.setVisibility(View.GONE);
                // Listeners are reattached on every bind because each one captures this position's
                // playlist; one left over from a recycled row would act on the wrong playlist.
                setOnUserPlaylistClickListener(holder.playlistName, playlist, position);
                setOnImgListViewBackClickListener(holder.backButton);
                /**
                 * Set onClick listeners
                 */
                setOnDeleteListener(holder.deleteButton, playlist);
                setOnChangeClickListener(holder.changeButton, playlist);
                setOnEditClickListener(holder.editButton, playlist);
                break;
        }
        return convertView;
    }

    // Methods
    private void setOnUserPlaylistClickListener(final View v, final Playlist playlist, final int position) {

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clears the selection ids kept by PlaylistSongSelAdapter before the song list
                // opens.
                PlaylistSongSelAdapter.clearPlaylistIds();
                Context context = activity.getApplicationContext();
                Intent playListIntent = new Intent(context, PlayListSongsActivity.class).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                // The id is sent as a String, so id 7 becomes "7" and the receiver must read it as
                // a string extra.
                playListIntent.putExtra("plId", "" + playlist.getPlaylistId());
                // The position is shifted down by one, so the row at position 3 sends 2.
                playListIntent.putExtra("plPosition", position - 1);
                playListIntent.putExtra("HeaderTitle", playlist.getPlaylistName());
                CommonUtils.userLeave = false;
                activity.startActivity(playListIntent);
                CommonUtils.menuClicked = true;

            }
        });
    }

    private void setOnDefPlaylistClickListener(final View v, final Playlist plModel) {

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Context context = activity.getApplicationContext();
                Intent playListIntent = new Intent(context, PlayListSongsActivity.class).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                playListIntent.putExtra("HeaderTitle", plModel.getPlaylistName());
                CommonUtils.userLeave = false;
                activity.startActivity(playListIntent);
                CommonUtils.menuClicked = true;
            }
        });
    }

    private void setOnDeleteListener(final View v, final Playlist playlist) {

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View listView) {
                // Acts only when the delete view is visible and a playlist was bound; otherwise
                // the tap is ignored.
                if (listView.getVisibility() == View.VISIBLE && playlist != null) {
                    String headerName = Utilities.getResourceValue(context, R.string.delete_playlist);
                    String message = Utilities.getResourceValue(context,
                            R.string.alert_msg_delete_playlist);
                    String buttonOk = Utilities.getResourceValue(context, R.string.yes);
                    String buttonCancel = Utilities.getResourceValue(context, R.string.no);

                    ParseMaterialDialog dialog = new ParseMaterialDialog(activity, headerName, message, buttonOk, buttonCancel);
                    dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Sets the shared id before the deletion call, which reads the field
                            // instead of taking a parameter.
                            mPlaylistID = playlist.getPlaylistId();
                            startDeletePlaylist(PlaylistTitleAdapter.this);
                        }
                    });
                    dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling only closes swiped-open rows; nothing is deleted.
                            SwipeListView.closeOpenedItems();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    private void setOnChangeClickListener(final View changeBtn, final Playlist playlist) {

        changeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View listView) {
                if (listView.getVisibility() == View.VISIBLE) {
                    if (playlist != null) {
                        // Goes through the static helper to changeTitle with the bound id and
                        // name, so the rename dialog opens prefilled.
                        startChangeTitle(PlaylistTitleAdapter.this, playlist.getPlaylistId(), playlist.getPlaylistName());
                    }
                }
            }
        });
    }

    private void setOnEditClickListener(final View edit, final Playlist playlist) {

        edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View listView) {
                if (listView.getVisibility() == View.VISIBLE) {
                    if (playlist != null) {
                        // Closes swiped-open rows before leaving this screen.
                        SwipeListView.closeOpenedItems();

                        /**
                         * Set the static variable in order to provide access the edit playlist activity
                         */
                        PlaylistSongSelection.sAllPlaylists = mPlaylists;

                        // The id is widened to long, so the receiver reads "play_list_id" as a
                        // long extra; this intent is built from the activity and sets no task
                        // flags.
                        Intent updatePlaylist = new Intent(activity, PlaylistSongSelection.class);
                        updatePlaylist.putExtra("play_list_id",
                                (long) playlist.getPlaylistId());
                        activity.startActivity(updatePlaylist);

                    }
                }
            }
        });
    }

    private void setOnImgListViewBackClickListener(final View v) {
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The back button on a swiped row only closes the open rows.
                SwipeListView.closeOpenedItems();
            }
        });
    }

    /**
     * Static entry points that forward to the private delete and rename paths of the given
     * adapter.
     */
    public static void startDeletePlaylist(final PlaylistTitleAdapter adapterFlipBeatsPlaylist) {
        adapterFlipBeatsPlaylist.deletePlayList();
    }

    public static void startChangeTitle(final PlaylistTitleAdapter adapterFlipBeatsPlaylist, final int playlistId, final String playlistName) {
        adapterFlipBeatsPlaylist.changeTitle(playlistId, playlistName);
    }

}
