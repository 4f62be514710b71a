package com.valsalix.ctdb.posts;

import static org.junit.Assert.assertEquals;

import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.bean.CommentInfo;
import com.valsalix.ctdb.bean.DieBaoInfo;
import com.valsalix.ctdb.bean.SendDieBaoInfo;
import com.valsalix.ctdb.http.HttpManager;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.parser.JsonParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Posts and comments made for a test through the app's own requests, as the post form sends them. */
public final class PostFixtures {
	private PostFixtures() {
	}

	/** Uploads a 300×200 picture; the attachment text the server answers. */
	static String upload() throws IOException {
		File file = File.createTempFile("post", ".png");
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", file);
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(file.getPath());
		HttpResult up = HttpManager.getInstance().upLoadFileMulti(MyApplication.getInstance(), paths);
		assertEquals(10000, up.getStatus());
		return (String) up.getResultObject();
	}

	/** Publishes a post with a picture about investor 2001 as this user; the post as the feed then leads with it. */
	static DieBaoInfo publishWithPicture(String userId, String content) throws IOException {
		SendDieBaoInfo info = new SendDieBaoInfo();
		info.setUser_Id(userId);
		info.setInvestorId("2001");
		info.setContent(content);
		info.setType("picture");
		info.setIdentity("1");
		info.setAttachment(upload());
		assertEquals(10000, HttpManager.getInstance().sendContentCreate(MyApplication.getInstance(), info).getStatus());
		@SuppressWarnings("unchecked")
		List<DieBaoInfo> feed = (List<DieBaoInfo>) HttpManager.getInstance()
				.getContentLists(MyApplication.getInstance(), "", 1, null).getResultObject();
		assertEquals(content, feed.get(0).getContent());
		return feed.get(0);
	}

	/** Publishes twenty text posts about this investor as this user, the 20 rows of a full page. */
	public static void publishTwenty(String userId, String investorId) {
		for (int i = 0; i < 20; i++) {
			SendDieBaoInfo post = new SendDieBaoInfo();
			post.setUser_Id(userId);
			post.setInvestorId(investorId);
			post.setContent("陈总第" + i + "次沟通");
			HttpManager.getInstance().sendContentCreate(MyApplication.getInstance(), post);
		}
	}

	static String pictureUrl(DieBaoInfo post) {
		return JsonParser.parserBitmapInfo(post.getAttachment()).getUrl();
	}

	static void comment(String userId, String postId, String content) {
		CommentInfo info = new CommentInfo();
		info.setUser_id(userId);
		info.setPost_id(postId);
		info.setContent(content);
		info.setType("text");
		info.setIdentity("1");
		assertEquals(10000, HttpManager.getInstance().getCommentCreate(MyApplication.getInstance(), info).getStatus());
	}

	/** A text well over what a Weibo share keeps. */
	static String longText() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			text.append("第").append(i).append("次见面都很专业，");
		}
		return text.toString();
	}
}
