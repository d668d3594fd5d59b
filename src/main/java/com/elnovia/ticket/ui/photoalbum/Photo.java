/*
 * Represents one picked image: its MediaStore id, title, file path and URI, plus a checked flag
 * and optional thumbnail and original paths. It implements Parcelable so lists of photos can
 * travel in Intent extras, and the parcel constructor reads fields in the same order writeToParcel
 * writes them. The URI comes from the explicit argument, else from mediaId as a MediaStore
 * external-images URI, else from path as a file URI. getUri repeats that fallback lazily when uri
 * is still null. Two photos are equal by mediaId when both have one and by path when neither does.
 */
package com.elnovia.ticket.ui.photoalbum;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * 选择照片相关类
 */

public class Photo implements Parcelable
{

    private boolean checked; // 是否已选择

    private String thumbnailPath;
    private String originalPath;

    public String mediaId;

    public String title;

    public String path;

    public Uri uri;

    public Photo()
    {
    }

    /**
     * Must read the same fields in the same order as writeToParcel; a change on one side alone
     * shifts every later field.
     */
    public Photo(Parcel parcel)
    {
        this.mediaId = parcel.readString();
        this.title = parcel.readString();
        this.path = parcel.readString();
        this.uri = parcel.readParcelable(Uri.class.getClassLoader());
        // The flag travels as an int, where 1 means checked.
        this.checked = parcel.readInt() == 1 ? true : false;
        this.thumbnailPath = parcel.readString();
        this.originalPath = parcel.readString();
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>()
    {
        public Photo createFromParcel(Parcel in)
        {
            return new Photo(in);
        }

        public Photo[] newArray(int size)
        {
            return new Photo[size];
        }
    };

    public Photo(String mediaId, String title, String path)
    {
        this(mediaId, title, path, null);
    }

    public Photo(String mediaId, String title, String path, Uri uri)
    {
        this.mediaId = mediaId;
        this.title = title;
        this.path = path;

        if (uri != null)
        {
            this.uri = uri;
        }
        else if (!TextUtils.isEmpty(mediaId))
        {
            this.uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId);
        }
        else if (!TextUtils.isEmpty(path))
        {
            this.uri = Uri.parse("file://" + path);
        }
    }

    /**
     * Fills uri with the same precedence as the constructor and caches it in the field; the result
     * is still null when mediaId and path are both empty.
     */
    public Uri getUri()
    {
        if (uri == null)
        {
            if (!TextUtils.isEmpty(mediaId))
            {
                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId);
            }
            else if (!TextUtils.isEmpty(path))
            {
                uri = Uri.parse("file://" + path);
            }
        }
        return uri;
    }

    public boolean isChecked()
    {
        return checked;
    }

    public String getThumbnailPath()
    {
        return thumbnailPath;
    }

    public String getOriginalPath()
    {
        return originalPath;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public void setThumbnailPath(String thumbnailPath)
    {
        this.thumbnailPath = thumbnailPath;
    }

    public void setOriginalPath(String originalPath)
    {
        this.originalPath = originalPath;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * A photo with a mediaId never equals one without, even when their paths match.
     */
    @Override
    public boolean equals(Object o)
    {
        Photo p = (Photo) o;

        boolean compare = false;

        if (TextUtils.isEmpty(p.mediaId) && TextUtils.isEmpty(mediaId))
        {
            compare = TextUtils.equals(path, p.path);
        }
        else if (TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(p.mediaId))
        {
            compare = false;
        }
        else if (!TextUtils.isEmpty(mediaId) && TextUtils.isEmpty(p.mediaId))
        {
            compare = false;
        }
        else if (!TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(p.mediaId))
        {
            compare = mediaId.equals(p.mediaId);
        }

        return compare;
    }

    @Override
    public int hashCode()
    {
        // Hashes path alone, so path has to be non-null before a Photo is put in a hash-based
        // collection.
        return path.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mediaId);
        dest.writeString(title);
        dest.writeString(path);
        // The Uri is written as a Parcelable, which matches readParcelable with Uri's class loader
        // on the reading side.
        dest.writeParcelable(uri, flags);
        dest.writeInt(isChecked() ? 1 : 0);
        dest.writeString(thumbnailPath);
        dest.writeString(originalPath);
    }
}
