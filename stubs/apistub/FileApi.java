// Stand-in for the app's API server: the multipart uploads — post/avatar/create (avatar),
// post/avatar/alterbackimg (background image) and uploadfile/multi (review/claim pictures, with optional
// thumbnails). Files go to the Store's temp folder and are served back at http://127.0.0.1:<port>/uploads/<name>.
package apistub;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import apistub.ApiServer.Reply;
import apistub.Store.User;

final class FileApi {
	private FileApi() {
	}

	static void register(final ApiServer srv) {
		final Store s = srv.store;

		// multipart: user_id, field_name, <file> → {url, width, height}; becomes the avatar
		srv.route("post/avatar/create", r -> {
			User me = UserApi.self(s, r.first("user_id", "sn"));
			JSONObject saved = save(srv, one(r), 0, 0);
			me.avatar = saved.optString("url");
			return Reply.ok(saved, "头像上传成功");
		});

		// the same; becomes the background image
		srv.route("post/avatar/alterbackimg", r -> {
			User me = UserApi.self(s, r.first("user_id", "sn"));
			JSONObject saved = save(srv, one(r), 0, 0);
			me.backgroundimg = saved.optString("url");
			return Reply.ok(saved, "背景图上传成功");
		});

		// multipart: field_name, create_thumb, thumb_width, thumb_height, <files> → [{thumb, url, width, height}]
		srv.route("uploadfile/multi", r -> {
			List<Request.Part> parts = r.files(r.first("field_name"));
			if (parts.isEmpty()) {
				throw ApiError.fail("请选择要上传的图片");
			}
			String thumb = r.first("create_thumb");
			boolean makeThumb = !thumb.isEmpty() && !thumb.equals("0") && !thumb.equalsIgnoreCase("false");
			int tw = makeThumb ? number(r.first("thumb_width")) : 0;
			int th = makeThumb ? number(r.first("thumb_height")) : 0;
			JSONArray data = new JSONArray();
			for (Request.Part p : parts) {
				data.put(save(srv, p, tw, th));
			}
			return Reply.ok(data, "上传成功");
		});
	}

	private static Request.Part one(Request r) throws ApiError {
		List<Request.Part> parts = r.files(r.first("field_name"));
		if (parts.isEmpty()) {
			throw ApiError.fail("请选择要上传的图片");
		}
		return parts.get(0);
	}

	private static int number(String text) {
		try {
			return Math.max(0, Integer.parseInt(text));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Stores the part; {url, thumb, width, height}. With a thumbnail box (tw or th > 0) a scaled copy that
	 * fits the box is stored as the thumb; otherwise thumb = url.
	 */
	private static JSONObject save(ApiServer srv, Request.Part part, int tw, int th) throws ApiError {
		if (part.data.length == 0) {
			throw ApiError.fail("上传的文件为空");
		}
		String name;
		try {
			name = srv.store.saveUpload(part);
		} catch (IOException e) {
			throw new ApiError(ApiError.INTERNAL, "文件保存失败");
		}
		String url = srv.baseUrl() + "/uploads/" + name;
		int[] size = imageSize(part.data);
		String thumbUrl = url;
		if ((tw > 0 || th > 0) && size[0] > 0 && size[1] > 0) {
			String thumbName = thumbnail(srv.store, part.data, name, size, tw, th);
			if (thumbName != null) {
				thumbUrl = srv.baseUrl() + "/uploads/" + thumbName;
			}
		}
		return Views.obj("thumb", thumbUrl, "url", url, "width", String.valueOf(size[0]), "height",
				String.valueOf(size[1]));
	}

	/** Width and height from the image header (PNG, JPEG, GIF ... as javax.imageio reads them); 0, 0 if unknown. */
	static int[] imageSize(byte[] data) {
		try {
			ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
			if (in != null) {
				try {
					Iterator<ImageReader> it = ImageIO.getImageReaders(in);
					if (it.hasNext()) {
						ImageReader reader = it.next();
						try {
							reader.setInput(in);
							return new int[] { reader.getWidth(0), reader.getHeight(0) };
						} finally {
							reader.dispose();
						}
					}
				} finally {
					in.close();
				}
			}
		} catch (IOException | RuntimeException e) {
			// not an image the JDK can read: size unknown
		}
		return new int[] { 0, 0 };
	}

	/** A JPEG copy scaled down to fit tw × th (a zero side is free); its name, or null when it cannot be made. */
	private static String thumbnail(Store s, byte[] data, String name, int[] size, int tw, int th) {
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
			if (src == null) {
				return null;
			}
			double sx = tw > 0 ? tw / (double) size[0] : Double.MAX_VALUE;
			double sy = th > 0 ? th / (double) size[1] : Double.MAX_VALUE;
			double scale = Math.min(1.0, Math.min(sx, sy));
			int w = Math.max(1, (int) Math.round(size[0] * scale));
			int h = Math.max(1, (int) Math.round(size[1] * scale));
			BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = dst.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(src, 0, 0, w, h, null);
			g.dispose();
			int dot = name.lastIndexOf('.');
			String thumbName = (dot < 0 ? name : name.substring(0, dot)) + "_thumb.jpg";
			if (!ImageIO.write(dst, "jpg", s.newUploadFile(thumbName))) {
				return null;
			}
			return thumbName;
		} catch (IOException | RuntimeException | LinkageError | java.awt.AWTError e) {
			// no thumbnail where the JDK cannot draw: the caller uses the full image
			return null;
		}
	}
}
