/*
 * Saves edited tag info for one audio file through TagInfoEditorHelper and turns the outcome into
 * a TagEditAsyncResult carrying a localized message. doInBackground does this on the AsyncTask
 * worker thread at lowered priority, and doInForeground does the same steps on the caller's
 * thread. On success the application is flagged to recreate its main layout. Each failure is
 * mapped to a read-error, cannot-write or invalid-format string. The outcome is stored in the
 * result field and also returned.
 */
package com.braridex.flipbeats.tageditor;

import android.content.Context;
import android.os.AsyncTask;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.TagInfo;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.Utilities;

import java.io.IOException;

import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.TagException;

/**
 * Responsible for editing the tags of the selected audio file.
 */
public class TagEditAsyncTask extends AsyncTask<Void, Void, TagEditAsyncTask.TagEditAsyncResult>{

    public final String mFilePath, mImagePath;
    public final TagInfo mTagInfo;
    public final TagInfo mOldTagInfo;
    public TagInfoEditorHelper tgHelper;
    public final Context mContext;
    /**
     * Overwritten by each run of doInBackground or doInForeground.
     */
    public TagEditAsyncResult result;
    /**
     * Resolved from resources once, in the constructor, so the success path only wraps it.
     */
    public final String mSucsMessage;

    /**
     * TagEditAsyncTask constructor.
     *
     * @param context Context
     * @param filePath Audio file path
     * @param imagePath Audio image path
     * @param tagInfo Tag info
     * @param oldTagInfo old tag info
     */
    public TagEditAsyncTask(Context context, String filePath, String imagePath, TagInfo tagInfo, TagInfo oldTagInfo) {
        mContext = context;
        mFilePath = filePath;
        mImagePath = imagePath;
        mTagInfo = tagInfo;
        mOldTagInfo = oldTagInfo;
        mSucsMessage = Utilities.getResourceValue(context, R.string.tag_editor_success_msg);
    }

    @Override
    public TagEditAsyncResult doInBackground(Void... params) {
        // A positive Linux nice value, which lowers the worker thread's priority below the default
        // of 0.
        android.os.Process.setThreadPriority(9);

        try {
            this.tgHelper = TagInfoEditorHelper.getInstance(mContext);
            tgHelper.saveTagInformation(mFilePath, mImagePath, mTagInfo, mOldTagInfo);
            RootApplication app =(RootApplication) mContext.getApplicationContext();
            // Reached only if saveTagInformation returned without throwing, so a failed save never
            // requests the layout recreation.
            app.setRecreateMainLayout(true);
            result= new TagEditAsyncResult(mSucsMessage, true);


        } catch (CannotReadException e) {
            String message =  Utilities.getResourceValue(mContext, R.string.tag_editor_read_error);
            result= new TagEditAsyncResult(message);


        } catch (CannotWriteException  | IOException | ReadOnlyFileException| TagException | OutOfMemoryError e) {
            String message =  Utilities.getResourceValue(mContext, R.string.tag_editor_cannot_write);
            result= new TagEditAsyncResult(message);


        } catch (InvalidAudioFrameException invalidFrame) {
            String message =  Utilities.getResourceValue(mContext, R.string.tag_editor_invalid_format);
            result= new TagEditAsyncResult(message);


        } catch (Exception e) {
            String message =  Utilities.getResourceValue(mContext, R.string.tag_editor_cannot_write);
            result= new TagEditAsyncResult(message);
        }

        return result;
    }

    /**
     * Same save and error mapping as doInBackground, but runs on the caller's thread without
     * changing its priority, and its last catch also covers every Error.
     */
    public TagEditAsyncResult doInForeground() {

        try {
            this.tgHelper = TagInfoEditorHelper.getInstance(mContext);
            tgHelper.saveTagInformation(mFilePath, mImagePath, mTagInfo, mOldTagInfo);
            RootApplication app =(RootApplication) mContext.getApplicationContext();
            app.setRecreateMainLayout(true);
            result= new TagEditAsyncResult(mSucsMessage, true);


        } catch (CannotReadException e) {
            String message =  Utilities.getResourceValue(mContext, R.string.tag_editor_read_error);
            result= new TagEditAsyncResult(message);


        } catch (CannotWriteException  | IOException | ReadOnlyFileException| TagException | OutOfMemoryError e) {
            String message =  Utilities.getResourceValue(mContext, R.string.tag_editor_cannot_write);
            result= new TagEditAsyncResult(message);


        } catch (InvalidAudioFrameException invalidFrame) {
            String message =  Utilities.getResourceValue(mContext, R.string.tag_editor_invalid_format);
            result= new TagEditAsyncResult(message);


        } catch (Exception | Error e) {
            String message =  Utilities.getResourceValue(mContext, R.string.tag_editor_cannot_write);
            result= new TagEditAsyncResult(message);
        }

        return result;
    }


    /**
     * Responsible for returning the output result of TagEditAsyncTask
     */
    public static class TagEditAsyncResult{

        public final String mMessage;
        /**
         * True only for a result built with the two-argument constructor.
         */
        public final boolean mFinish;

        /**
         * Failure result: mFinish is false.
         */
        public TagEditAsyncResult(String message){
            mMessage= message;
            mFinish=false;
        }

        public String getMessage() {
            return mMessage;
        }

        public boolean getFinish() {
            return mFinish;
        }

        /**
         * Used on the success path; mFinish is set to true whatever value is passed as finish.
         */
        public TagEditAsyncResult(String message, boolean finish){
            mMessage= message;
            mFinish=true;
        }
    }

}
