package com.braridex.flipbeats.start;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * MediaStore.Images.Media.getBitmap as the platform answers it: the picture read through the ContentResolver (the
 * MediaStore stand-in) and decoded, and its FileNotFoundException where there is none, where Robolectric's own
 * shadow answers a blank picture for any URI. Registered for every test in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class HostMediaStoreImages {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream input = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(input);
        }
    }
}
