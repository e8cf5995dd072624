/*
 * Handles the download result posted by BwUpdateService on its handler and then stops the service.
 * Message 0 clears both saved progress keys and posts a notification whose tap opens the
 * downloaded APK for installation. Message 1 posts a notification whose tap starts BwUpdateService
 * again with the same extras, so the download resumes from the saved offset.
 */
package com.bw.gamecomb.task;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bw.gamecomb.common.BuildInfo;
import com.bw.gamecomb.common.Logger;

import java.io.File;

class UpdateHandler extends Handler{
	final BwUpdateService service;
	  
    UpdateHandler(BwUpdateService service){
		this.service =service;
	}
    // 处理下载结果，显示通知
    public void handleMessage(Message msg){  
        switch(msg.what){    
            case 0:{             	           
            	// 下载已完成,重置下载记录
            	BuildInfo.putString(service.getApplicationContext(), service.fileName, "0");
            	BuildInfo.putString(service.getApplicationContext(), service.fileName + "count",  "0");         	
    			Logger.debug("重置为零成功");
    			
    			Uri uri = Uri.fromFile(new File(service.cachePath + "/" + service.fileName));// 获取此文件            
                Intent intent = new Intent(Intent.ACTION_VIEW);               
                // This MIME type makes the tap hand the file to the system package installer.
                intent.setDataAndType(uri,"application/vnd.android.package-archive");                
                PendingIntent contentIntent = PendingIntent.getActivity(service.appContext, 0, intent, 0);
    			service.showDefaultNotification("下载完成,点击安装。", contentIntent);
                break;  
            }     
            case 1:{
            	// Carries the same extras onStart reads, so the restarted service resumes the same
            	// download.
            	Intent intent = new Intent(service.appContext, BwUpdateService.class);
				Bundle bundle = new Bundle();
				bundle.putString("downLoadUrl", service.downloadUrl);
				bundle.putString("cachePath", service.cachePath);
				bundle.putInt("icon", service.iconRes);
				bundle.putString("titleName", service.titleName);
				intent.putExtras(bundle);
    			PendingIntent contentIntent = PendingIntent.getService(service.appContext, 0,
    					intent, 0);
    			service.showDefaultNotification("下载异常中断,点击继续下载", contentIntent);
    			break;
            }
         }
        //服务使命完成
		service.stopSelf();
	}
}
