package com.lorsatro.mall.imge.boutique.download;

/**
 * Manager of the boutique-app downloads. BoutiqueAppAdapter keeps a field of this type but never
 * sets or reads it: each download there runs through its own DownlLoadNotification, so nothing
 * is managed here yet.
 */
public class DownloadManager {
}
