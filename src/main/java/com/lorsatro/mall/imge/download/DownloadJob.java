/*
 * Downloads one byte range of a remote file into a local file at a fixed offset, so jobs with
 * different thread ids can fill one file together. start runs an inner AsyncTask that sends an
 * HTTP Range request and writes each chunk with a RandomAccessFile. Each chunk advances
 * mDownloaded, which fires the listener's downloading callback. When the task ends, onPostExecute
 * chooses ended, cancelled or error. isWorking, isFinish and isError report on the most recent
 * task only.
 */
package com.lorsatro.mall.imge.download;

import android.os.AsyncTask;

import com.lorsatro.mall.imge.WgcApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadJob {

    private int threadId;
    private String fileUrl;
    private String filePath;
    /**
     * startPosition is the range's first byte in both the remote and the local file, and
     * downloadSize is its length. mDownloaded counts the bytes of the range already written, so
     * the next byte to fetch is startPosition + mDownloaded.
     */
    private int startPosition;
    private long downloadSize;
    private long mDownloaded;

    private DownloadTask mDownloadTask;
    private DownloadJobListener mListener;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * 下载地址 下载文件存放位置 文件中的起始位置 下载大小
     * 
     * @param fileUrl
     * @param filePath
     * @param startPosition
     * @param downloadSize
     */
    public DownloadJob(String fileUrl, String filePath, int startPosition, long downloadSize) {
        this.filePath = filePath;
        this.fileUrl = fileUrl;
        this.startPosition = startPosition;
        this.downloadSize = downloadSize;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * Cancels any running task first, then starts a new one only while bytes remain. A job with
     * downloadSize 0, or with every byte already counted, starts nothing and sends no callbacks.
     * Each call makes a fresh task, so its flags start over.
     */
    public void start() {
        cancle();
        if (mDownloaded < downloadSize) {
            mDownloadTask = new DownloadTask();
            mDownloadTask.execute();
        }
    }

    public void setListener(DownloadJobListener listener) {
        mListener = listener;
    }

    public DownloadJobListener getListener() {
        return mListener;
    }

    public interface DownloadJobListener {

        void downloading(DownloadJob job, long currentSize);

        void downloadStarted(DownloadJob job);

        void downloadEnded(DownloadJob job);

        void downloadError(DownloadJob job);

        void downloadCanclled(DownloadJob job);
    }

    /**
     * Fires downloading on every call. During a transfer this runs on the background thread of
     * doInBackground, so the listener is called off the main thread.
     */
    public void setCurrentDownloaded(long downloadedSize) {
        mDownloaded = downloadedSize;
        if (mListener != null) {
            mListener.downloading(this, mDownloaded);
        }
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public long getDownloaded() {
        return mDownloaded;
    }

    public void notifyDownloadStarted() {
        if (mListener != null) {
            mListener.downloadStarted(this);
        }
    }

    public void notifyDownloadEnded() {
        if (mListener != null) {
            mListener.downloadEnded(this);
        }
    }

    public void notifyDownloadError() {
        if (mListener != null) {
            mListener.downloadError(this);
        }
    }

    /**
     * Only signals the task; the transfer stops at the next chunk check in downloadFile rather
     * than at once.
     */
    public void cancle() {
        if (mDownloadTask != null && !mDownloadTask.isDownloadingCancelled()) {
            mDownloadTask.cancle();
        }
    }

    /**
     * True from start until the task is cancelled. A task that finished or failed still counts,
     * since only cancellation clears it.
     */
    public boolean isWorking() {
        return mDownloadTask != null && !mDownloadTask.isDownloadingCancelled();
    }

    /**
     * Returns whole percent, e.g. 250 of 1000 bytes gives 25. A downloadSize of 0 throws
     * ArithmeticException.
     */
    public int getProgress() {
        return (int) ((mDownloaded * 100) / downloadSize);
    }

    class DownloadTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * These are volatile because cancle is set from another thread while the background loop
         * reads it.
         */
        private volatile boolean cancle = false, error = false, finish = false;

        @Override
        public void onPreExecute() {
            notifyDownloadStarted();
            error = false;
            finish = false;
        }

        public boolean isErrorOccur() {
            return error;
        }

        public boolean isFinish() {
            return finish;
        }

        @Override
        public Boolean doInBackground(Void... params) {
            Boolean result = false;
            try {
                result = downloadFile(DownloadJob.this);
            } catch (IOException e) {
                result = false;
            }
            return result;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Success needs a true result and an exact byte count, e.g. downloadSize 500 with 500
            // downloaded. A stream that ends early returns true but falls through to the later
            // branches.
            if (result && getDownloadSize() > 0 && getDownloaded() == getDownloadSize()) {
                finish = true;
                notifyDownloadEnded();
            } else if (isDownloadingCancelled()) {
                notifyDownloadCancle();
            } else {
                notifyDownloadError();
                error = true;
            }
        }

        /**
         * Returns true only when the status was accepted and the stream was copied to its end or
         * until cancellation. Any other status, or any Throwable, leaves the result false. The
         * connection is disconnected in every case.
         */
        public Boolean downloadFile(DownloadJob job) throws IOException {
            Boolean result = false;
            HttpURLConnection c = null;
            try {
                URL u = new URL(job.getFileUrl());
                WgcApp.getInstance().print("begin downloading");
                c = (HttpURLConnection) u.openConnection();
                c.setRequestMethod("GET");
                c.setDoInput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Resumes inside this thread's range, e.g. start 1000, size 500, 100 done gives
                // "bytes=1100-1499".
                c.setRequestProperty("Range",
                        "bytes=" + (job.getStartPosition() + job.getDownloaded()) + "-"
                                + (job.getStartPosition() + job.getDownloadSize() - 1));
                // A read that waits more than 10 seconds throws, which is caught below and ends
                // the task as a failure.
                c.setReadTimeout(10000);
                c.connect();
                // A partial (206) response, or a full (200) one when reading from offset 0, is
                // written from the seek position below.
                if ((c.getResponseCode() == 200 && job.getStartPosition() + job.getDownloaded() == 0)
                        || c.getResponseCode() == 206) {
                    String path = job.getFilePath();
                    File file = new File(path);
                    RandomAccessFile randomAccessFile = null;
                    InputStream in = null;
                    try {
                        // Mode "rwd" writes each chunk's content to storage synchronously. The
                        // file is created if missing, and the seek places writes at the resume
                        // point.
                        randomAccessFile = new RandomAccessFile(file, "rwd");
                        randomAccessFile.seek(job.getStartPosition() + job.getDownloaded());
                        in = c.getInputStream();
                        byte[] buffer = new byte[1024 * 8];
                        int length;
                        // The read comes before the cancel check, so a chunk read after
                        // cancellation is discarded. Bytes already written stay counted in
                        // mDownloaded for the next start.
                        while ((length = in.read(buffer)) > 0 && !cancle) {
                            randomAccessFile.write(buffer, 0, length);
                            // refresh progress
                            job.setCurrentDownloaded(job.getDownloaded() + length);

                        }
                        result = true;
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (Exception e) {
                            }
                        }
                        if (randomAccessFile != null) {
                            try {
                                randomAccessFile.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.disconnect();
                }
            }
            return result;
        }

        /**
         * cancel(false) leaves the thread running; the cancle flag is what stops the copy loop.
         */
        public void cancle() {
            cancel(false);
            cancle = true;
        }

        public boolean isDownloadingCancelled() {
            return cancle || super.isCancelled();
        }

    }

    public void notifyDownloadCancle() {
        if (mListener != null) {
            mListener.downloadCanclled(this);
        }
    }

    /**
     * Uses thread id, URL, path, start and size, but never progress or the listener, so a job
     * keeps the same hash while it downloads. equals checks the same five fields.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (downloadSize ^ (downloadSize >>> 32));
        result = prime * result + ((filePath == null) ? 0 : filePath.hashCode());
        result = prime * result + ((fileUrl == null) ? 0 : fileUrl.hashCode());
        result = prime * result + startPosition;
        result = prime * result + threadId;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DownloadJob other = (DownloadJob) obj;
        if (downloadSize != other.downloadSize)
            return false;
        if (filePath == null) {
            if (other.filePath != null)
                return false;
        } else if (!filePath.equals(other.filePath))
            return false;
        if (fileUrl == null) {
            if (other.fileUrl != null)
                return false;
        } else if (!fileUrl.equals(other.fileUrl))
            return false;
        if (startPosition != other.startPosition)
            return false;
        if (threadId != other.threadId)
            return false;
        return true;
    }

    /**
     * Both report on the latest task only and are false before the first start.
     */
    public boolean isFinish() {
        return mDownloadTask != null && mDownloadTask.isFinish();
    }

    public boolean isError() {
        return mDownloadTask != null && mDownloadTask.isErrorOccur();
    }
}
