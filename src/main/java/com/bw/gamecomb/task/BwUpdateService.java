/*
 * Downloads an APK as a started service, resuming a partial download from a byte offset saved
 * through BuildInfo. onStart reads the extras "downLoadUrl", "icon" and "titleName", saves to the
 * external Download directory under the URL's last path segment, and runs downloadFile on a new
 * thread. downloadFile makes up to maxRetries + 1 ranged GET attempts. After each chunk it writes
 * through a RandomAccessFile, saves the new offset and a progress counter, and updates a
 * status-bar notification. It then posts 0 (success) or 1 (failure) to UpdateHandler, which reads
 * this service's package-private fields to build the final notification and stops the service.
 */
package com.bw.gamecomb.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import com.bw.gamecomb.common.BuildInfo;
import com.bw.gamecomb.common.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class BwUpdateService extends Service {
	// 初始化一个handler,处理下载结果
	 Handler handler = new UpdateHandler(this);
	 
	 /**
	  * These package-private fields are read by UpdateHandler when it builds the final
	  * notification or the restart intent.
	  */
	 Context appContext; //全局context
	 String downloadUrl;//下载apk文件的地址
	 String cachePath; //要将下载文件保存在哪个位置，本地手机还是sd卡
	 String fileName; //下载下载到的文件的文件名称
	 String titleName; //noticifation标题显示的名称
	 int iconRes; //在notification中显示的icon
	 /**
	  * The saved byte offset for fileName, loaded on the download thread; 0 means a fresh
	  * download.
	  */
	 private int resumePosition; //上次下载的位置
	 
	 private final int connectTimeoutMs = 30000;//连接超时默认值30秒  
	 private final int readTimeoutMs = 30000;//读取数据超时默认值  
	 /**
	  * The loop runs i = 0..50, so there are 51 attempts in all.
	  */
	 private final int maxRetries = 50; //设置尝试次数
	 private Proxy proxy = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {	
		super.onCreate();
		appContext=this.getApplicationContext();	
		// Installs a process-wide default HostnameVerifier that passes each check to the verifier
		// that was default before.
		setupHostnameVerifier();
	}
 
	/**
	 * 获取默认资源文件中的图标
	 * @return
	 */
	private int getDefaultIcon(Context context) {
		// Used when the "icon" extra is missing or 0.
		return android.R.drawable.stat_sys_download;
	}
	
	/**
	 * 下载文件，支持断点续传*/
	private boolean downloadFile(Context context, String downloadUrl,//通过传过来的参数来获取要下载文件的url地址
			String cachePath,//保存目录
			Handler handler,//传进来的handler，方便与handler进行交互  
			int startPos)//下载文件的起始位置，如果非零，表示断点续传
	{		
		// 使url的name的前面部分作为保存文件的名称。
		String[] urlParts = downloadUrl.split("/");
		// Example: ".../files/game.apk" gives "game.apk". This name is also the key for the saved
		// offset, and name + "count" is the key for the progress counter.
		String name = urlParts[urlParts.length - 1];	
		String filePath = cachePath+"/" + name;	
		// The last percentage counter reached, used to pace progress notifications.
		int count = BuildInfo.getInt(this.getApplicationContext(), name + "count", 0);
		
		boolean downloadSuccess = false;
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		showDefaultNotification("开始下载", contentIntent);
		detectProxy();
		// 大循环，下载失败时重试
		for (int i = 0; i <= maxRetries; i++) {		 
			try {
				URL url = new URL(downloadUrl);// 更新下载的地方。
				Logger.debug("打开下载连接成功");
				HttpURLConnection conn = null;
				if(proxy!=null){
					conn = (HttpURLConnection)url.openConnection(proxy);
				}else{
					conn = (HttpURLConnection)url.openConnection();
				}
				conn.setConnectTimeout(connectTimeoutMs);//设置超时链接时间
				conn.setReadTimeout(readTimeoutMs);//-----设置读取超时的时间
				conn.setRequestMethod("GET");//设置请求方法
				conn.setRequestProperty(
						"Accept",
				"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
				conn.setRequestProperty("Accept-Language", "zh-CN");
				conn.setRequestProperty("Charset", "UTF-8");
				// Asks for everything from startPos onward. A 206 reply continues from there; a
				// 200 reply carries the whole file, so writing restarts at 0.
				conn.setRequestProperty("Range", "bytes=" + startPos + "-");// 设置获取实体数据的范围	
				conn.setRequestProperty(
						"User-Agent",
				"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setDoInput(true);
				conn.connect();
				Logger.debug("响应状态码： = " + conn.getResponseCode());
				// Any other status throws nothing, so that attempt is used up and the next one
				// starts at once.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL ||conn.getResponseCode() == HttpURLConnection.HTTP_OK )// 说明对了
				{
					// 服务器不支持Range时返回整个文件，从头写起
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
						startPos = 0;
					// 获得实体的长度	
					long countLen = startPos + conn.getContentLength();				
					Logger.debug("总长度：= " + countLen);				
					InputStream stream = conn.getInputStream();					
					RandomAccessFile accessFile = new RandomAccessFile(filePath,"rw");

					// Writing starts at startPos without truncating the file, so earlier bytes
					// stay in place.
					accessFile.seek(startPos);						
					byte[] buf = new byte[1024 * 5];
					
					long progress = 0;
					long lastValue = 0;
					long startProgress = count;

					Logger.debug("百分比开始的位置： = " + count);
					
					//如果原来已经下载了一半的文件，则如何进行续传呢？接着下。
					int len;
					while ((len = stream.read(buf)) > 0) {
						accessFile.write(buf, 0, len);
						startPos += len;
						progress = startPos;
						// Example: 250000 of 1000000 bytes gives 25.
						lastValue = 100 * progress / countLen;	
						
						Logger.debug("下载进度=" + progress + "===" + (100 * progress)+ "===" + (100 * progress / countLen) + "     百分比=" + startProgress);		
						
						// Saved after each chunk so that a later run resumes from here.
						BuildInfo.putString(this.getApplicationContext(), name, String.valueOf(startPos));					
						/* 显示下载百分比 */
						if(startProgress == 0 || (lastValue-1)>=startProgress){
							startProgress++;
							BuildInfo.putString(this.getApplicationContext(), name + "count", String.valueOf(startProgress));
							showDefaultNotification(String.format("已完成：%d%%", lastValue), contentIntent);
						}
					}	
					accessFile.close();
					stream.close();
					//下载完毕，退出大循环
					downloadSuccess = true;
					// UpdateHandler resets the saved keys and offers installation.
					handler.sendEmptyMessage(0);
					break;
				} 
			} catch (IOException e) {				
				e.printStackTrace();
			}
		}	
		if(!downloadSuccess){
			// Sent only after every attempt has failed; UpdateHandler then offers a resumable
			// retry.
			handler.sendEmptyMessage(1);		
		}
		return downloadSuccess;
	}

	// 初始化代理对象，检测wap 
	private void detectProxy() {
		proxy = null;
		ConnectivityManager connManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if(networkInfo!=null&&networkInfo.isAvailable()&&networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
			// 检测接入点,如果为CMWAP,走代理
			String proxyHost = android.net.Proxy.getDefaultHost();
			int port = android.net.Proxy.getDefaultPort();
			 
			if(proxyHost!=null){
				InetSocketAddress addr = new InetSocketAddress(proxyHost, port);
				proxy = new Proxy(Proxy.Type.HTTP, addr);
			}
		}
	}
	
	void setupHostnameVerifier() {	
		//使用系统默认的主机名校验
		final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
		HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {				
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return defaultVerifier.verify(hostname, session);
			}
		});
	}
	
	/**
	 * 在状态栏显示通知（默认）
	 * @param contentTxt 内容
	 * @param contentIntent pending intent
	 */
	void showDefaultNotification(String contentTxt, PendingIntent contentIntent) {
		// A fixed id makes each update replace the previous notification.
		this.showNotification(0x99, contentTxt, contentIntent);
	}

	
	void showNotification(int id, String contentTxt, PendingIntent contentIntent) {
		// Notification errors are caught so that they cannot stop the download loop.
		try{
			NotificationManager notificationManager = (NotificationManager) appContext
					.getSystemService(NOTIFICATION_SERVICE);
			Notification notification = new Notification(iconRes, titleName,
					System.currentTimeMillis());
			notification.defaults = Notification.DEFAULT_LIGHTS;
			// The notification clears itself when tapped.
			notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
			notification.setLatestEventInfo(appContext,
					titleName, contentTxt, contentIntent);
			notificationManager.notify(id,
					notification);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 开始从服务器下载文件
	 */
	public void onStart(Intent intent, int startId) {
		// These extras match the Bundle that UpdateHandler builds for a retry, so a restarted
		// service resumes with the same settings.
		downloadUrl = intent.getStringExtra("downLoadUrl");
		iconRes = intent.getIntExtra("icon", 0);
		titleName = intent.getStringExtra("titleName");
		
		if(iconRes==0){
			iconRes = getDefaultIcon(appContext);
		}
		
		File target =new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Download");
		// Creates the Download directory if it is absent; a failed mkdir is not checked.
		target.mkdir();
		cachePath = target.getAbsolutePath();		
		
		// 使url的name的前面部分作为保存文件的名称。
		String[] urlParts = downloadUrl.split("/");
		fileName = urlParts[urlParts.length - 1];		
		Logger.info("filename="+fileName);
		
		// 开始下载
		new Thread(new Runnable() { // 创建新线程下载
			public void run() {						
				//获得上次的永久性记录数据。
				resumePosition = BuildInfo.getInt(getApplicationContext(), fileName, 0);	
				try {	
					//如果downLoaded大于等于1表示有上次的下载进度，需要将position的设置为上一次的下载点的位置
					downloadFile(appContext, downloadUrl, cachePath,handler, resumePosition);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
