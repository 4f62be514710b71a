// Stand-in for the ShareSDK one-key-share kit: collects the content to share and, in show(),
// offers it to each platform (QQ, SinaWeibo, Wechat) as if the user had picked it. Each platform
// gets its own ShareParams holding what the app set, handed to the ShareContentCustomizeCallback;
// nothing is sent. Tests read OnekeyShare.getLastShown().getShareParams("SinaWeibo") etc. for the
// content after the callback ran.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {

	private static final String[] PLATFORMS = {QQ.NAME, SinaWeibo.NAME, Wechat.NAME};

	private static volatile OnekeyShare lastShown;

	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String imageUrl;
	private String url;
	private ShareContentCustomizeCallback customizeCallback;
	private final Map<String, Platform.ShareParams> shared = new LinkedHashMap<String, Platform.ShareParams>();

	/** Would make sign-in use the web page rather than the platform's app; nothing to do here. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** The comment, site and site URL reach no platform here, so they are not kept. */
	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	/** Hands the content of each platform to the callback and keeps it; sends nothing. */
	public void show(Context context) {
		shared.clear();
		for (String name : PLATFORMS) {
			Platform platform = ShareSDK.getPlatform(context, name);
			Platform.ShareParams params = new Platform.ShareParams();
			params.setTitle(title);
			params.setTitleUrl(titleUrl);
			params.setText(text);
			params.setImagePath(imagePath);
			params.setImageUrl(imageUrl);
			params.setUrl(url);
			if (customizeCallback != null) {
				customizeCallback.onShare(platform, params);
			}
			shared.put(name, params);
		}
		lastShown = this;
	}

	/** The OnekeyShare whose show() ran last, or null. */
	public static OnekeyShare getLastShown() {
		return lastShown;
	}

	/** The content offered to a platform (QQ.NAME, SinaWeibo.NAME, Wechat.NAME) after the callback. */
	public Platform.ShareParams getShareParams(String platformName) {
		return shared.get(platformName);
	}
}
