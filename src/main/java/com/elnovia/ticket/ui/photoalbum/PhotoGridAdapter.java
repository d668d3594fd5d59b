/*
 * Feeds a photo grid whose first cell can be a camera tile, and tracks which photos the user has
 * ticked, up to a limit. Photos live in one list; when showCamera is true, position 0 is drawn
 * with the camera layout instead of its photo, and getPhotosWithoutCamera drops that slot. Ticking
 * a cell goes through toggleSelection, which enforces maxCount and shows a toast when the limit is
 * reached. The cell's listener then stores the new count on the tick icon and forwards the click
 * to the listener set with setCheckClickListener. Thumbnails load through the owning activity's
 * image fetcher.
 */
package com.elnovia.ticket.ui.photoalbum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.elnovia.ticket.R;
import com.elnovia.ticket.bitmapfun.ImageWorker;
import com.elnovia.ticket.bitmapfun.RecyclingImageView;

import java.util.ArrayList;

/**
 * 图片grid适配器
 */

public class PhotoGridAdapter extends BaseAdapter
{
    private ArrayList<Photo> photos;
    /**
     * contains and remove here rely on Photo.equals, while getView's isSelected matches by URI
     * path.
     */
    private ArrayList<Photo> selectedPhotos;
    /**
     * Defaults to true, so position 0 shows the camera tile unless setShowCamera(false) is called.
     */
    private boolean showCamera = true;
    private boolean showCheckBox;
    private LayoutInflater inflater;
    private CustomGalleryActivity activity;
    private View.OnClickListener cameraClickListener;
    private View.OnClickListener checkClickListener;

    private int maxCount;

    public PhotoGridAdapter(CustomGalleryActivity activity)
    {
        photos = new ArrayList<Photo>();
        selectedPhotos = new ArrayList<Photo>();
        cameraClickListener = null;
        checkClickListener = null;
        // The selection limit is 4 until setMaxCount changes it.
        maxCount = 4;

        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void setMaxCount(int maxCount)
    {
        this.maxCount = maxCount;
    }

    public void addPhoto(int index, Photo photo)
    {
        photos.add(index, photo);
        notifyDataSetChanged();
    }

    public void setCameraClickListener(View.OnClickListener cameraClickListener)
    {
        this.cameraClickListener = cameraClickListener;
    }

    /**
     * v must be a photo cell whose tag is the GridViewHolder set in getView. Example with maxCount
     * 4 and four photos ticked: tapping a fifth shows the toast and the list stays at four.
     */
    public void toggleSelection(View v, Photo p)
    {
        boolean flag = selectedPhotos.contains(p);
        GridViewHolder holder = (GridViewHolder) v.getTag();

        if (flag)
        {
            selectedPhotos.remove(p);
            setItemChecked(holder, false);
        }
        else
        {
            if (selectedPhotos.size() >= maxCount)
            {
                // The limit is passed as the format argument of the hint string.
                String toastText = activity.getString(R.string.sns_max_pic_count_hint, maxCount);

                Toast toast = Toast.makeText(activity, toastText, Toast.LENGTH_SHORT);
                toast.show();
            }
            else
            {
                selectedPhotos.add(p);
                setItemChecked(holder, true);
            }
        }
    }

    /**
     * Appends with no maxCount check and no redraw.
     */
    public void addSelected(Photo p)
    {
        selectedPhotos.add(p);
    }

    public void addPhotos(ArrayList<Photo> photos)
    {
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }

    public void setShowCamera(boolean showCamera)
    {
        this.showCamera = showCamera;
    }

    public boolean isShowCamera()
    {
        return this.showCamera;
    }

    public Photo getPhoto(int index)
    {
        return photos.get(index);
    }

    /**
     * Example: [slot0, A, B] with showCamera true gives a new list [A, B]; with showCamera false
     * the live list itself is returned, not a copy.
     */
    public ArrayList<Photo> getPhotosWithoutCamera()
    {
        if (!showCamera)
        {
            return photos;
        }
        if (photos.size() <= 1)
        {
            return new ArrayList<Photo>();
        }

        return new ArrayList<Photo>(photos.subList(1, photos.size()));
    }

    public void setCheckClickListener(View.OnClickListener checkClickListener)
    {
        this.checkClickListener = checkClickListener;
    }

    /**
     * Keeps the caller's list by reference, so later ticks and clearSelected change the caller's
     * list too.
     */
    public void setSelectedPhotos(ArrayList<Photo> selectedPhotos)
    {
        this.selectedPhotos = selectedPhotos;
        notifyDataSetChanged();
    }

    public void setShowCheckBox(boolean showCheckBox)
    {
        this.showCheckBox = showCheckBox;
    }

    public ArrayList<Photo> getSelectedPhotos()
    {
        return this.selectedPhotos;
    }

    public void clearPhotos()
    {
        photos.clear();
        notifyDataSetChanged();
    }

    public void clearSelected()
    {
        selectedPhotos.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object getItem(int i)
    {
        return getPhoto(i);
    }

    @Override
    public long getItemId(int i)
    {
        return (long) i;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Position 0 is type 0 and every other position is type 1, so a camera cell is only
        // recycled into position 0; getViewTypeCount must stay 2 to match.
        return position != 0 ? 1 : 0;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    /**
     * Both the tick icon and the mask use the selected state, so their state drawables switch
     * together.
     */
    private void setItemChecked(GridViewHolder holder, boolean checked)
    {
        holder.checkedIcon.setSelected(checked);
        holder.maskLayout.setSelected(checked);

    }

    /**
     * Matches by the path part of each URI, so a different Photo object with the same path counts
     * as selected; getUri must be non-null on both sides.
     */
    private boolean isSelected(Photo p)
    {
        boolean flag = false;
        for (int i = 0; i < selectedPhotos.size(); i++)
        {
            if (p.getUri().getPath().equals(selectedPhotos.get(i).getUri().getPath()))
            {
                flag = true;
                break;
            }
        }

        return flag;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup viewGroup)
    {
        // The camera cell has no holder, so its views are looked up again on each bind.
        if ((position == 0) && (showCamera))
        {
            if (itemView == null)
            {
                itemView = inflater.inflate(R.layout.gallery_camera_item, null);
            }

            FrameLayout layout = (FrameLayout) itemView.findViewById(R.id.img_camera_mask);
            RecyclingImageView image = (RecyclingImageView) itemView.findViewById(R.id.image);
            image.setForceSquare(true);

            // Calls cameraClickListener only at click time, so it must be set before the tile is
            // tapped.
            layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    cameraClickListener.onClick(v);
                }
            });
        }
        else
        {
            GridViewHolder holder;

            if (itemView == null)
            {
                itemView = inflater.inflate(R.layout.gallery_item, null);
                holder = new GridViewHolder();
                holder.maskLayout = (FrameLayout) itemView.findViewById(R.id.img_mask);
                holder.image = (RecyclingImageView) itemView.findViewById(R.id.image);
                holder.image.setForceSquare(true);
                holder.checkedIcon = (ImageView) itemView.findViewById(R.id.img_checked);

                // Visibility is chosen only when a cell is first inflated, so a later
                // setShowCheckBox affects only newly created cells.
                if (showCheckBox)
                {
                    holder.checkedIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.checkedIcon.setVisibility(View.GONE);
                }

                itemView.setTag(holder);
            }
            else
            {
                holder = (GridViewHolder) itemView.getTag();
            }

            final Photo photo = photos.get(position);

            // A photo without a path or uri gets a blank, unticked cell instead of a load request.
            if (photo.path != null && photo.uri != null)
            {
                String realImagePath = photo.path;

                // 路径中含有/root_path时去掉前10个字符
                if (realImagePath.contains("/root_path"))
                {
                    // Example: "/root_path/storage/a.jpg" becomes "/storage/a.jpg", since
                    // "/root_path" is ten characters long.
                    realImagePath = realImagePath.substring(10, realImagePath.length());
                }
                activity.getImageFetcher().loadThumbnail(new ImageWorker.ImageRequest(photo.uri, realImagePath, 600, 600), holder.image, activity.getDefaultBitmap());
                setItemChecked(holder, isSelected(photo));
            }
            else
            {
                holder.image.setImageDrawable(null);
                setItemChecked(holder, false);
            }

            // These final copies let the click listener reach this cell; the listener is set again
            // on every bind, so a recycled cell acts on its current photo.
            final View view = itemView;
            final GridViewHolder vHolder = holder;
            holder.checkedIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    toggleSelection(view, photo);
                    int count = getSelectedPhotos().size();
                    // The updated selection count is stored as the tapped icon's tag before the
                    // outer listener runs, so that listener can read it from v.
                    vHolder.checkedIcon.setTag(count);
                    // checkClickListener must be set by the time any tick icon is tapped.
                    checkClickListener.onClick(v);
                }
            });
        }

        return itemView;
    }

    private static class GridViewHolder
    {
        FrameLayout maskLayout;

        RecyclingImageView image;

        ImageView checkedIcon;
    }

}
