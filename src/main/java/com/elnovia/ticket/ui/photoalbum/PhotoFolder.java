/*
 * Holds one album's id, display name and image count, plus the id and path of the image used as
 * its cover. Identity is folderId alone: equals and hashCode both ignore the other fields, so
 * entries with the same id match even if their names or counts differ, and two null ids also
 * match.
 */
package com.elnovia.ticket.ui.photoalbum;

class PhotoFolder
{
    // 相册ID
    public String folderId;

    // 相册名
    public String folder;

    // 相册大小
    public int count;

    /**
     * MediaStore id of the cover image, which FolderAdapter appends to the external images URI.
     */
    public String imageId;

    // 相册缩略图路径
    public String imagePath;

    public PhotoFolder()
    {

    }

    public PhotoFolder(String folderId, String folder, int count, String imageId, String imagePath)
    {
        super();
        this.folderId = folderId;
        this.folder = folder;
        this.count = count;
        this.imageId = imageId;
        this.imagePath = imagePath;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PhotoFolder other = (PhotoFolder) obj;
        if (folderId == null)
        {
            if (other.folderId != null)
                return false;
        }
        else if (!folderId.equals(other.folderId))
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Example: a null id gives 31*1+0 = 31; otherwise the result is 31 plus the id's hash.
        result = prime * result + ((folderId == null) ? 0 : folderId.hashCode());
        return result;
    }

    @Override
    public String toString()
    {
        return "PhotoFolder [folderId=" + folderId + ", folder=" + folder + ", count=" + count + ", imageId=" + imageId
                + ", imagePath=" + imagePath + "]";
    }
}
