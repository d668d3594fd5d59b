/*
 * Supplies the rows of a photo-folder list, each showing a thumbnail, the folder name, its image
 * count and a selected marker. setFolders replaces the backing list and setSelectedFolder records
 * which folderId is marked, and both trigger a redraw. getView then binds each row by comparing
 * the row's folderId with the stored id. Thumbnails are requested through the owning
 * CustomGalleryActivity's image fetcher, using a MediaStore content URI built from the folder's
 * imageId together with its file path. Until setFolders is called the list is null and the adapter
 * reports zero rows.
 */
package com.elnovia.ticket.ui.photoalbum;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.bitmapfun.ImageWorker;

import java.util.ArrayList;

/**
 * Adapter that holds the Folder image view and the text view
 */
public class FolderAdapter extends BaseAdapter
{
    /**
     * Backing list, held by reference as passed to setFolders and null until then.
     */
    private ArrayList<PhotoFolder> folders;

    /**
     * Starts as "all_folder", so on first display the row whose folderId equals that string is the
     * marked one.
     */
    private String selectedFolderId = "all_folder";

    private LayoutInflater inflater;

    /**
     * Owning activity, which provides the image fetcher and the placeholder bitmap used for
     * thumbnails.
     */
    private CustomGalleryActivity activity;

    public PhotoFolder getFolder(int i)
    {
        return folders.get(i);
    }

    /**
     * Stores one id; on the next redraw every row whose folderId equals it is marked.
     */
    public void setSelectedFolder(String folderId)
    {
        this.selectedFolderId = folderId;
        notifyDataSetChanged();
    }

    private static class FolderViewHolder
    {
        /**
         * image view for folder
         */
        ImageView thumbnail;

        /**
         * text view for folder name
         */
        TextView folderName;

        /**
         * TextView for number of images in the folder
         */
        TextView count;

        /**
         * icon shows the selected folder
         */
        ImageView selectedIcon;
    }

    public void setFolders(ArrayList<PhotoFolder> folders)
    {
        this.folders = folders;
        notifyDataSetChanged();
    }

    public FolderAdapter(CustomGalleryActivity activity)
    {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount()
    {
        // Covers the time before setFolders, so the list view sees an empty adapter instead of a
        // null list.
        return folders == null ? 0 : folders.size();
    }

    public Object getItem(int i)
    {
        return getFolder(i);
    }

    public long getItemId(int i)
    {
        // The position doubles as the id, so ids refer to slots, not folders, after setFolders
        // swaps the list.
        return (long) i;
    }

    public View getView(int position, View itemView, ViewGroup viewGroup)
    {
        FolderViewHolder holder;

        // A recycled row keeps its holder in the tag, so the four findViewById lookups run once
        // per inflated row.
        if (itemView == null)
        {
            itemView = inflater.inflate(R.layout.folder, null);
            holder = new FolderViewHolder();

            holder.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            holder.folderName = (TextView) itemView.findViewById(R.id.folderName);
            holder.count = (TextView) itemView.findViewById(R.id.count);
            holder.selectedIcon = (ImageView) itemView.findViewById(R.id.folderSelected);

            itemView.setTag(holder);
        }
        else
        {
            holder = (FolderViewHolder) itemView.getTag();
        }

        PhotoFolder folder = folders.get(position);
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, folder.imageId);
        // Asks for a 600x600 thumbnail, and the activity's default bitmap shows until it loads.
        activity.getImageFetcher().loadThumbnail(new ImageWorker.ImageRequest(uri, folder.imagePath, 600, 600), holder.thumbnail, activity.getDefaultBitmap());

        holder.folderName.setText(folder.folder);
        holder.count.setText(Integer.toString(folder.count));
        // The row's folderId is the receiver of equals, so each folder needs a non-null id.
        holder.selectedIcon.setSelected(folder.folderId.equals(selectedFolderId));

        return itemView;
    }

}
