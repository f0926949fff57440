/*
 * Downloads one URL into a local file as parallel byte ranges and reports progress to registered
 * listeners. start runs on the calling thread. It prepares a Looper and reads the content length.
 * It then either restores saved jobs from the DownloadInfoRecorder or splits the length into
 * threadCount ranges, starts each DownloadJob with this object as listener, and blocks in
 * Looper.loop. Job callbacks save job state to the recorder, sum every job's bytes and forward
 * totals to the listeners. stop needs downloadJobs, which only start fills.
 */
package com.lorsatro.mall.imge.download;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 执行文件下载
 */
public class Downloader implements DownloadJob.DownloadJobListener {

	public static final int MIN_PACKAGE_SIZE = 1024 * 1024;

	private int threadCount = 1; // 线程数量
	private String url;
	private String localPath;
	/**
	 * Content length in bytes from the server; divisor for the percentage and target of the finish
	 * check.
	 */
	private int totalLen =0;
	private DownloadInfoRecorder downloadInfoRecorder;
	private List<DownloadJob> downloadJobs;

	private boolean hasLog=false;
	private int downloadPercent=0;
	private boolean started=false;

    private int precent;

	/**
	 * Copy-on-write, so adding or removing a listener while a callback loop iterates does not
	 * throw; the loop sees a snapshot.
	 */
	private CopyOnWriteArrayList<DownloadListener> downloadListeners=new CopyOnWriteArrayList<DownloadListener>();
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	public DownloadInfoRecorder getDownloadInfoRecorder() {
		return downloadInfoRecorder;
	}

	public void setDownloadInfoRecorder(DownloadInfoRecorder downloadInfoRecorder) {
		this.downloadInfoRecorder = downloadInfoRecorder;
	}

	public void addDownloadListener(DownloadListener downloadListener){
		downloadListeners.add(downloadListener);
	}

	public void removeDownloadListener(DownloadListener downloadListener){
		downloadListeners.remove(downloadListener);
	}
	
	
	
	public void start() throws Exception{
		started=false;
		// Looper.prepare throws if this thread already has a Looper, so a second start on the same
		// thread fails here.
		Looper.prepare();
		checkNull();
		
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5000);
		conn.connect();
		if (conn.getResponseCode() != 200){
			conn.disconnect();
			throw new IOException();
		}
		// getContentLength gives -1 when no length is sent, which falls to the else branch below
		// like any size up to MIN_PACKAGE_SIZE.
		totalLen = conn.getContentLength(); // 获取要下载的文件的总大小
		conn.disconnect();

		if(totalLen>MIN_PACKAGE_SIZE){//如果下载文件大小超过设定的最小分包下载阀值，则进行分包下载
			// Example: totalLen 5,000,003 with 3 threads gives packageSize 1,666,667 and remain 2,
			// so the jobs start at 0, 1,666,667 and 3,333,334.
			int packageSize=totalLen/threadCount;
			int remain=totalLen%threadCount;

			// 在下载一个新文件的时候创建一个与文件大小相同的RandomAccessFile
            File file = new File(localPath);
            
            RandomAccessFile raFile = null;
            // A missing file is created at full length, and the saved record for url is dropped so
            // fresh ranges are used.
            if (!file.exists()){
				// 如果原来文件不存在，就新建一个
            	file.createNewFile();
            	try {
            		// 随机操作文件
            		raFile = new RandomAccessFile(file, "rwd");
            		
            		// 设置和服务器上相同大小的空文件
            		raFile.setLength(totalLen);
            	} catch (Exception e) {
            		e.printStackTrace();
            	} finally {
            		try {
            			if (raFile != null){
            				raFile.close();
            			}
            		} catch (Exception exception) {
            		}
            	}
            	
            	if(downloadInfoRecorder!=null){
    				//如果原来文件不存在，清空原来下载记录
            		downloadInfoRecorder.delete(url);
    			}
			}else{
				// An existing file resumes only when the recorder holds jobs for url; otherwise
				// new ranges write into it without resetting its length.
				if(downloadInfoRecorder!=null){
					//如果原来文件存在，查询有没有上次下载记录
					downloadJobs=downloadInfoRecorder.query(url);
					if(downloadJobs!=null && downloadJobs.size()>0){
						hasLog=true;
						// The saved job count replaces threadCount so the loop below indexes only
						// existing entries.
						if(downloadJobs.size()!=threadCount){
							threadCount=downloadJobs.size();
						}
					}
				}
			}

            if(downloadJobs==null){
                downloadJobs=new ArrayList<DownloadJob>();
            }
            
            for(int i=0;i<threadCount;i++){//根据设定的线程数量启动作业
            	DownloadJob downloadJob;
            	if(hasLog){//如果有下载记录，下载任务从记录中获取，从而实现断点续传
            		downloadJob=downloadJobs.get(i);
            	}else{
                	// The last range also takes the remainder, so the ranges add up to exactly
                	// totalLen; in the example above the last size is 1,666,669.
                	long currentPackageSize=i==threadCount-1?(packageSize+remain):packageSize;
                	downloadJob=new DownloadJob(url, localPath,i*packageSize, currentPackageSize);
	                	downloadJob.setThreadId(i);
	                downloadJobs.add(downloadJob);
            	}
            	downloadJob.setListener(this);
            	downloadJob.start();
            }

            for(DownloadListener downloadListener:downloadListeners){//启动监听器
            	downloadListener.downloadStarted();
            }
		}else{
			// Small or unknown-length files are not downloaded: the looper is quit, listeners hear
			// nothing and started stays false.
			Looper.myLooper().quit();
			return;
		}
		this.started=true;
		// Blocks this thread until the looper quits, which is why started is set before it.
		Looper.loop();
	}

	public boolean isStarted() {
		return started;
	}

	public List<DownloadJob> getDownloadJobs() {
		return downloadJobs;
	}
		
    private void checkNull(){
		if(url==null){
			throw new NullPointerException("url is null");
		}
		if(localPath==null){
			throw new NullPointerException("local path is null");
		}
	}
	
	@Override
	public void downloadEnded(DownloadJob downloadJob) {
		if(downloadInfoRecorder!=null){
			downloadInfoRecorder.save(downloadJob);
		}
		
		boolean finished=false;
		// finished ends true only if every job reports finished; the loop stops at the first
		// unfinished job and an empty list stays false.
		for (DownloadJob job : downloadJobs) {
			finished=job.isFinish();
			if(!finished){
				break;
			}
		}
		if(finished){
			for(DownloadListener downloadListener:downloadListeners){
				downloadListener.downloading(totalLen, totalLen);//通知结束
			}
		}
	}


	@Override
	public void downloading(DownloadJob downloadJob,long downloadLen) {
		if(downloadInfoRecorder!=null){
			downloadInfoRecorder.save(downloadJob);
		}
		
		// downloadPercent is shared by all jobs. Example: from 0, a job at 6% flushes and sets it
		// to 6; the next flush needs a job above 11%.
		if(downloadJob.getProgress()>downloadPercent+5){//每下载5%进度，刷新一下数据库
			downloadPercent=downloadJob.getProgress();
			if(downloadInfoRecorder!=null){
				downloadInfoRecorder.flush();
			}
		}

		//计算当前下载量
		int alreadyDownloadSize=0;
		// Sums all jobs, not only the caller, so the total is right whichever job reports.
		for (DownloadJob job : downloadJobs) {
			alreadyDownloadSize=(int)(alreadyDownloadSize+job.getDownloaded());
		}

		for(DownloadListener downloadListener:downloadListeners){
			downloadListener.downloading(totalLen, alreadyDownloadSize);

			// Checked per listener, so the record for url is deleted once for each listener when
			// the sum reaches totalLen.
			if (totalLen <= alreadyDownloadSize){
				downloadListener.downloadFinish();
				if(downloadInfoRecorder!=null){
					downloadInfoRecorder.delete(url);
				}
			}
		}
        // Example: 2,500,000 of 5,000,003 bytes gives 49.99…, stored as 49.
        precent = (int) ((float) alreadyDownloadSize * 100 / totalLen);
	}

    public int getPrecent() {
        return precent;
    }

    @Override
	public void downloadStarted(DownloadJob downloadJob) {
	}

	@Override
	public void downloadError(DownloadJob downloadJob) {
		// Flushes saved job state so a later start can resume, then passes the job's thread id to
		// each listener.
		if(downloadInfoRecorder!=null){
			downloadInfoRecorder.flush();
		}
		for(DownloadListener downloadListener:downloadListeners){
			downloadListener.downloadError(downloadJob.getThreadId(), downloadJob);
		}
	}
	
	@Override
	public void downloadCanclled(DownloadJob downloadJob) {
		if(downloadInfoRecorder!=null){
			downloadInfoRecorder.flush();
		}
	}

	/**
	 * 取消当前的下载工作.
	 */
	public void stop(){
		// downloadJobs stays null until start splits a download, so call this only after that
		// point.
		for (DownloadJob job : downloadJobs) {
			job.cancle();
		}
	}

	public void detele(String url){
		downloadInfoRecorder.delete(url);
	}

	public interface DownloadListener{
		/**
		 * 开始下载
		 */
		 void downloadStarted();
		/**
		 * 监听下载进度
		 * @param totalSize 总下载量
		 * @param downloadSize 当前下载量
		 */
		 void downloading(int totalSize, int downloadSize);
		 /**
		 * 下载错误
		 */
		 void downloadError(int threadid,DownloadJob downloadJob);

		 void downloadFinish();
	}

}
