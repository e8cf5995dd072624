/*
 * Installs an APK shipped in the app's assets. installFromAssets copies the asset into a cache-dir
 * file named after the target package and, only if the copy succeeds, shows a confirmation dialog.
 * Confirming sets the file to mode 644 and starts the system installer through ACTION_VIEW on a
 * file URI. Subclasses supply the dialog message and may override the title; isInstalled checks
 * whether the target package is already present.
 */
package com.bw.gamecomb.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.bw.gamecomb.common.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * 
 * 安装assets中的APK
 */
public abstract class AssetApkInstaller {
	
	String assetName;
	/**
	 * Used both for the installed check and in the temporary file name.
	 */
	String packageName;
	
	public AssetApkInstaller(String assetName, String packageName) {
		this.assetName = assetName;
		this.packageName = packageName;
	}

	protected abstract String getMessage();

	void showInstallDialog(final Context context, final String filePath) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getTitle());
		builder.setMessage(getMessage());
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Mode 644 lets other apps read the file, and the installer runs outside this app
				// while the file sits in its private cache dir.
				chmod("644", filePath);
				Logger.info("install apk file: " + filePath);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK is needed because the context may not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
				context.startActivity(intent);
			}
		});
		// A null listener only dismisses the dialog, and the copied file stays in the cache.
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	
	void chmod(String permission, String path) {  
		try {  
			String command = "chmod " + permission + " " + path;  
			Runtime runtime = Runtime.getRuntime();  
			// Waits for chmod to finish, so the installer reads the file with its new mode; failures
			// are only printed.
			runtime.exec(command).waitFor();  
		} catch (Exception e) {  
			e.printStackTrace();  
		}
	}
	
	public boolean isInstalled(Context context) {
		boolean installed = false;
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); ++i) {
			// Package names are compared ignoring case.
			if (packages.get(i).packageName.equalsIgnoreCase(packageName)) {
				installed = true;
				break;
			}
		}
		return installed;
	}
	
	boolean copyAssetToFile(Context context, String assetName, String filePath) {
		boolean result = true;
		
		try {
			
			// open assets file
			InputStream inputStream = context.getAssets().open(assetName);
			
			// open & create file
			File file = new File(filePath);
			// If the file already exists, createNewFile returns false, but the FileOutputStream
			// below truncates it, so the old copy is overwritten.
			file.createNewFile();
			FileOutputStream out = new FileOutputStream(file);
			
			// write file
			int len = 0;
			byte[] buf = new byte[1024];
			
			while ((len = inputStream.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			
			out.close();
			inputStream.close();
			
		} catch (Exception e) {
			// On any failure the method returns false, so installFromAssets shows no dialog.
			result = false;
			e.printStackTrace();
		}
		
		return result;
	}
	
	protected String getTitle() {
		return "请注意";
	}

	public void installFromAssets(Context context) {
		// For example, packageName "com.x.y" gives "<cache dir>/temp(com.x.y).apk", so each target
		// package has its own file.
		String filePath = context.getCacheDir().getAbsolutePath() + "/temp(" + packageName + ").apk";
		Logger.info("assets cachePath: " + filePath);
		if (copyAssetToFile(context, assetName, filePath)) {
			showInstallDialog(context, filePath);
		}
	}

}
