/*
 * Serializable record for one device picture: its MediaStore file id used for thumbnail lookups,
 * its folder id and name, its file path, and a public bIsCheck flag that the adapters read and
 * toggle directly.
 */
package ralleno.mobile.a.scientech.gallery;

import java.io.Serializable;

public class PicModel implements Serializable
{
    /**
     * An explicit id, so Java serialization does not compute one from the class shape.
     */
    private static final long serialVersionUID = 1L;
    private long              lFileId          = 0;
    private String            strFolderId      = "";
    private String            strFolderName    = "";
    private String            strUrl           = "";
    /**
     * Public so the adapters can flip selection without setters; it is part of the serialized
     * state.
     */
    public boolean            bIsCheck         = false;

    public PicModel()
    {
        bIsCheck = false;
    }

    public String getFolderName()
    {
        return strFolderName;
    }

    public void setFolderName(String strFolderName)
    {
        this.strFolderName = strFolderName;
    }

    public String getUrl()
    {
        return strUrl;
    }

    public void setUrl(String strUrl)
    {
        this.strUrl = strUrl;
    }

    public String getFolderId()
    {
        return strFolderId;
    }

    public void setFolderId(String strFolderId)
    {
        this.strFolderId = strFolderId;
    }

    public long getFileId()
    {
        return lFileId;
    }

    public void setFileId(long lFileId)
    {
        this.lFileId = lFileId;
    }
}
