/*
 * Stores download jobs by URL: query and delete them, buffer with save, write with flush.
 */
package com.lorsatro.mall.imge.download;

import java.util.List;

public interface DownloadInfoRecorder { 
    public List<DownloadJob> query(String uri);
    public boolean delete(String uri); 
    public void save(DownloadJob job);
    public void flush();
}
