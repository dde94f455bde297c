/*
 * Chooses an attachment icon from a file extension, using the type string MyAttachmentBean derives
 * from it, and sets that icon on the given ImageView.
 */
package com.syledor.tapatalkpro.util.tk;

import android.widget.ImageView;

import com.syledor.tapatalkpro.bean.MyAttachmentBean;
import com.tapatalk.adkgamerscom.R;

public final class AttachmentIcons {
    /**
     * 根据附件类型设置图标
     */
    public static void setAttachmentIcon(ImageView localImage, String extension) {
        // Only the listed type strings get a specific icon; any other string falls to default,
        // which shows the same unknown icon as the "nuknow" case.
        switch (MyAttachmentBean.getAttachType(extension)) {
            case "doc":
                localImage.setImageResource(R.drawable.icon_doc);
                return;
            case "dropbox":
                localImage.setImageResource(R.drawable.icon_dropbox);
                return;
            case "image":
                localImage.setImageResource(R.drawable.icon_image);
                return;
            case "nuknow":
                localImage.setImageResource(R.drawable.icon_unknown);
                return;
            case "pdf":
                localImage.setImageResource(R.drawable.icon_pdf);
                return;
            case "txt":
                localImage.setImageResource(R.drawable.icon_txt);
                return;
            case "xml":
                localImage.setImageResource(R.drawable.icon_xml);
                return;
            case "zip":
                localImage.setImageResource(R.drawable.icon_zip);
                return;
            default:
                localImage.setImageResource(R.drawable.icon_unknown);
                return;
        }
    }
}
