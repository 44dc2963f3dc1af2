/*
 * Holds details of one installed app: its name, package, APK path, icon, size, and the isSd and
 * isSystem flags.
 */
package cn.telvato.sknews.ui.bean;

import android.graphics.drawable.Drawable;

/**
 * 安装包  bean
 */

public class AppBean {

	private String appName;
	private String packageName;
	private String apkPath;
	/**
	 * Holds the Drawable itself, so a list of these keeps every icon in memory for as long as the
	 * list lives.
	 */
	private Drawable appIcon;
	private int appSize;
	private boolean isSd;
	private boolean isSystem;


	public String getApkPath() {
		return apkPath;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public String getAppName() {
		return appName;
	}

	public int getAppSize() {
		return appSize;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean isSd() {
		return isSd;
	}

	public boolean isSystem() {
		return isSystem;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppSize(int appSize) {
		this.appSize = appSize;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * The setters drop the "is" prefix (setSd, setSystem) while the getters keep it (isSd,
	 * isSystem). This is the usual bean pattern for boolean properties named sd and system.
	 */
	public void setSd(boolean sd) {
		isSd = sd;
	}

	public void setSystem(boolean system) {
		isSystem = system;
	}
}
