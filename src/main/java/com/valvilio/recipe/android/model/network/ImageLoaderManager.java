/*
 * Rewrites recipe image URLs into size-specific variants and loads them into ImageViews through
 * the app's Volley ImageLoader, using a single shared instance. The constructor sorts the screen
 * width once into a bucket of 360, 540, 720 or 1080. parseUrl then swaps the "original" segment of
 * a URL for a thumb key chosen from the image type and that bucket. Each load first cancels the
 * request whose ImageContainer is still held in the view's tag, then stores the new container
 * there, so a view given a new URL drops its earlier request. redirectUrls records where a 301 or
 * 302 sent a resolved URL, and later loads of that URL go straight to the target.
 */
package com.valvilio.recipe.android.model.network;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.application.OysApp;
import com.valvilio.recipe.android.model.util.CommonUtility;

import java.util.HashMap;

/**
 * The constructor is private and INSTANCE is its only instance, so displayScale and redirectUrls
 * are shared by every caller.
 */
public class ImageLoaderManager {

	// デバイス解像度と画像サイズ関連 START
	/** 画面表示大きのサイズ */
	private int displayScale = 0;

	/**
	 * 画面表示サイズ設定
	 */
	public static final String RESIZE_360 = "thumb_360";
	/**
	 * 画面表示サイズ設定
	 */
	public static final String RESIZE_540 = "thumb_540";
	/**
	 * 画面表示サイズ設定
	 */
	public static final String RESIZE_720 = "thumb_720";
	/**
	 * 画面表示サイズ設定
	 */
	public static final String RESIZE_1080 = "thumb_1080";
	/**
	 * 画面表示サイズ設定
	 */
	public static final String TRIM_160 = "thumb_160";
	/**
	 * 画面表示サイズ設定
	 */
	public static final String TRIM_240 = "thumb_240";
	/**
	 * 画面表示サイズ設定
	 */
	public static final String TRIM_320 = "thumb_320";
	/**
	 * 画面表示サイズ設定
	 */
	public static final String TRIM_480 = "thumb_480";
	/**
	 * 画面表示サイズ設定
	 */
	public static final String TRIM_640 = "thumb_640";
	/** 画面表示サイズ設定 */
	public static final String ORIGINAL = "original";

	/**
	 * These are the only widths calculateDisplayScale returns, and each getXxxKey method switches
	 * on them.
	 */
	public static final int DISPLAY_SCALE_360 = 360;
	public static final int DISPLAY_SCALE_540 = 540;
	public static final int DISPLAY_SCALE_720 = 720;
	public static final int DISPLAY_SCALE_1080 = 1080;

	/** 画像リサイズ（レシピメイン写真） */
	public static final int TYPE_RECIPE_MAIN_RESIZE = 1;
	/** 画像トリミング（レシピメイン写真） */
	public static final int TYPE_RECIPE_MAIN_TRIM = 2;
	/** 画像リサイズ（サイズ変更） */
	public static final int TYPE_RECIPE_INGREDIENT = 3;
	/** 画像リサイズ（サイズ変更） */
	public static final int TYPE_RECIPE_DIRECTION = 4;
	/** 画像リサイズ（サイズ変更） */
	public static final int TYPE_TIPS = 5;
	/** シェフ画像 */
	public static final int TYPE_CHEF = 6;
	/** 画像リサイズ（レシピカテゴリ） */
	public static final int TYPE_CATEGORY = 7;
	/** リサイズのみ */
	public static final int TYPE_RECIPE_MAIN_RESIZE_ONLY = 8;

	/** インスタンス */
	public static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

	/** リダイレクトURL保持HashMap */
	public HashMap<String, String> redirectUrls = new HashMap<String, String>();

	/**
	 * コンストラクタ処理
	 */
	private ImageLoaderManager() {
		// 画像サイズ取得処理（画面表示大きのサイズを取得(MAXX)）
		displayScale = calculateDisplayScale();
	}

	/**
	 * 
	 * @param imageView
	 * @param url
	 * @param type
	 */
	public void setImageLoader(final ImageView imageView, final String url,
			int type) {
		// A null view or URL returns before any request is cancelled or started, so the view keeps
		// whatever it showed before.
		if (imageView == null || url == null) {
			return;
		}

		// 画像サイズを変更（画像リサイズ処理）
		final String resolvedUrl = parseUrl(url, type);

		// The tag holds the ImageContainer from the last call, or the string "No Image" after a
		// failure; the string makes the cast throw, and the catch skips cancelling in that case.
		try {
			ImageContainer ic = (ImageContainer) imageView.getTag();
			if (ic != null) {
				ic.cancelRequest();
			}
		} catch (ClassCastException cce) {
			// タグが ImageContainer でない場合は無視する
		}

		// Both callbacks capture imageView and resolvedUrl, so each request updates only the view
		// it was started for.
		ImageListener imageListener = new ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Handle the redirection
				if (error != null && error.networkResponse != null
						&& error.networkResponse.headers != null
						&& (error.networkResponse.statusCode == 301
						|| error.networkResponse.statusCode == 302)) {
					// A 301 or 302 is followed by asking Volley again for the Location header's
					// URL with this same listener, so a chain of redirects is followed one hop at
					// a time.
					final String redirectionUrl = error.networkResponse.headers
							.get("location");
					// The key is the resized URL, not the caller's url, so the same original
					// loaded with a different type is not treated as redirected.
					redirectUrls.put(resolvedUrl, redirectionUrl);
					imageView.setTag(OysApp.get().getImageLoader()
							.get(redirectionUrl, this,
									imageView.getWidth(),
									imageView.getHeight()));
				} else {
					// Any other failure shows the failed icon, and the string tag stops the next
					// call from cancelling a finished request.
					imageView.setScaleType(ScaleType.CENTER_INSIDE);
					imageView.setImageResource(R.drawable.img_failed_icon);
					imageView.setTag("No Image");
				}
			}

			@Override
			public void onResponse(ImageContainer response,
					boolean isImmediate) {
				// Volley's ImageLoader calls onResponse at once with a null bitmap when the image
				// is not cached, so this branch shows the loading icon until the real response
				// arrives.
				if (response.getBitmap() != null) {
					imageView.setScaleType(ScaleType.CENTER_CROP);
					imageView.setImageBitmap(response.getBitmap());
				} else {
					imageView.setScaleType(ScaleType.CENTER_INSIDE);
					imageView.setImageResource(R.drawable.img_loading_icon);
				}
			}
		};

		// check if the image was redirected before
		if (redirectUrls != null && redirectUrls.containsKey(resolvedUrl)) {
			// use the redirected Url
			imageView.setTag(OysApp
					.get()
					.getImageLoader()
					.get(redirectUrls.get(resolvedUrl), imageListener,
							imageView.getWidth(), imageView.getHeight()));
		} else {
			// getWidth and getHeight are 0 before layout, and Volley then decodes the bitmap with
			// no size limit.
			imageView.setTag(OysApp
					.get()
					.getImageLoader()
					.get(resolvedUrl, imageListener, imageView.getWidth(),
							imageView.getHeight()));
		}
	}

	/**
	 * レシピ一覧で画像を取得
	 * 
	 * @param imageView
	 * @param url
	 * @param type
	 */
	public void setImageLoaderCategoryList(final ImageView imageView,
			final String url, int type) {
		// Same flow as setImageLoader(ImageView, String, int), but failure and loading clear the
		// image and show a plain background colour instead of an icon.
		if (imageView == null || url == null) {
			return;
		}

		// 画像サイズを変更（画像リサイズ処理）
		final String resolvedUrl = parseUrl(url, type);

		try {
			ImageContainer ic = (ImageContainer) imageView.getTag();
			if (ic != null) {
				ic.cancelRequest();
			}
		} catch (ClassCastException cce) {
			// タグが ImageContainer でない場合は無視する
		}

		ImageListener imageListener = new ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Handle the redirection
				if (error != null && error.networkResponse != null
						&& error.networkResponse.headers != null
						&& (error.networkResponse.statusCode == 301
						|| error.networkResponse.statusCode == 302)) {
					final String redirectionUrl = error.networkResponse.headers
							.get("location");
					redirectUrls.put(resolvedUrl, redirectionUrl);
					imageView.setTag(OysApp.get().getImageLoader()
							.get(redirectionUrl, this,
									imageView.getWidth(),
									imageView.getHeight()));
				} else {
					imageView.setScaleType(ScaleType.CENTER_INSIDE);
					imageView.setImageDrawable(null);
					imageView.setBackgroundResource(R.color.menu_background_color_normal);
					imageView.setTag("No Image");
				}
			}

			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null) {
					imageView.setScaleType(ScaleType.CENTER_CROP);
					imageView.setImageBitmap(response.getBitmap());
					// The black background set next shows through the translucent bitmap, which
					// darkens it.
					imageView.getDrawable().setAlpha(178);// alpha = 70%の時（値の範囲は0〜255）
					imageView
							.setBackgroundResource(android.R.color.black);
				} else {
					imageView.setScaleType(ScaleType.CENTER_INSIDE);
					imageView.setImageDrawable(null);
					imageView.setBackgroundResource(R.color.menu_background_color_normal);
				}
			}
		};

		// check if the image was redirected before
		if (redirectUrls != null && redirectUrls.containsKey(resolvedUrl)) {
			// use the redirected Url
			imageView.setTag(OysApp
					.get()
					.getImageLoader()
					.get(redirectUrls.get(resolvedUrl), imageListener,
							imageView.getWidth(), imageView.getHeight()));
		} else {
			imageView.setTag(OysApp
					.get()
					.getImageLoader()
					.get(resolvedUrl, imageListener, imageView.getWidth(),
							imageView.getHeight()));
		}
	}

	/**
	 * NetworkのImageViewが画像を読み込む。
	 */
	public void setImageLoader(Context context, int maxSizeY, int maxSizeX,
			ImageView imageView, String url) {
		if (imageView == null || url == null) {
			return;
		}

		try {
			ImageContainer ic = (ImageContainer) imageView.getTag();
			if (ic != null) {
				ic.cancelRequest();
			}
		} catch (ClassCastException cce) {
			// タグが ImageContainer でない場合は無視する
		}

		// Volley's stock listener switches between the loading, result and failed images by
		// itself, so this overload has no redirect handling.
		ImageListener listener = ImageLoader.getImageListener(
				imageView, R.drawable.img_loading_icon,
				R.drawable.img_failed_icon);
		// The parameters come as maxSizeY then maxSizeX, but Volley takes width then height, so
		// maxSizeX goes first here after conversion from dp.
		imageView.setTag(OysApp
				.get()
				.getImageLoader()
				.get(url, listener,
						CommonUtility.convertDpToPx(maxSizeX, context),
						CommonUtility.convertDpToPx(maxSizeY, context)));
	}

	/**
	 * 指定された読み込み中画像とエラー画像で画像を読み込む。
	 * 
	 */
	public void setImageLoader(Context context, ImageView imageView,
			String url, int defaultImageResId, int errorImageResId) {
		if (imageView == null || url == null) {
			return;
		}
		try {
			ImageContainer ic = (ImageContainer) imageView.getTag();
			if (ic != null) {
				ic.cancelRequest();
			}
		} catch (ClassCastException cce) {
			// タグが ImageContainer でない場合は無視する
		}
		ImageListener lis = ImageLoader.getImageListener(
				imageView, defaultImageResId, errorImageResId);
		// No maximum size is passed, so Volley decodes the image at full size.
		imageView.setTag(OysApp.get().getImageLoader().get(url, lis));
	}

	/**
	 * NetworkのImageViewが画像を読み込む。
	 * 
	 */
	public void setImageLoader(Context context, ImageView imageView,
			String url, int defaultImageResId, int errorImageResId, int height,
			int width) {
		if (imageView == null || url == null) {
			return;
		}

		try {
			ImageContainer ic = (ImageContainer) imageView.getTag();
			if (ic != null) {
				ic.cancelRequest();
			}
		} catch (ClassCastException cce) {
			// タグが ImageContainer でない場合は無視する
		}

		ImageListener lis = ImageLoader.getImageListener(imageView,
				defaultImageResId, errorImageResId);
		// The parameters are ordered height, width, but Volley's get takes width first, so the two
		// are swapped here.
		imageView.setTag(OysApp
				.get()
				.getImageLoader()
				.get(url, lis, CommonUtility.convertDpToPx(width, context),
						CommonUtility.convertDpToPx(height, context)));
	}

	/**
	 * NetworkのImageViewが画像を読み込む。
	 * 
	 */
	public void setImageLoader(ImageView imageView, String redirectUrl,
			String url, ImageListener listener) {
		// Only redirectUrl is checked for null; url is used as the lookup key and request URL
		// below.
		if (imageView == null || redirectUrl == null) {
			return;
		}

		try {
			ImageContainer ic = (ImageContainer) imageView.getTag();
			if (ic != null) {
				ic.cancelRequest();
			}
		} catch (ClassCastException cce) {
			// タグが ImageContainer でない場合は無視する
		}

		// check if the image was redirected before
		if (redirectUrls != null && redirectUrls.containsKey(url)) {
			// use the redirected Url
			imageView.setTag(OysApp
					.get()
					.getImageLoader()
					.get(redirectUrls.get(url), listener, imageView.getWidth(),
							imageView.getHeight()));
		} else {
			imageView.setTag(OysApp
					.get()
					.getImageLoader()
					.get(url, listener, imageView.getWidth(),
							imageView.getHeight()));
		}

		// This request replaces the tag set just above, so that request is cancelled first and a
		// later call cancels this one; no older request is left to paint into the view.
		((ImageContainer) imageView.getTag()).cancelRequest();
		// No maximum width or height is passed here, unlike the request above.
		imageView.setTag(OysApp.get().getImageLoader().get(redirectUrl, listener));
	}

	/**
	 * 画像のサイズ整形
	 * 
	 * @param url
	 * @param type
	 * @return
	 */
	public String parseUrl(String url, int type) {
		String urlReturn = url;

		// Only the first matching "original" text needs to be there; replace swaps every
		// occurrence, and a URL without it, or an unknown type, comes back unchanged. For example,
		// TYPE_RECIPE_MAIN_TRIM on a 720 bucket turns ".../original/x.jpg" into
		// ".../thumb_320/x.jpg".
		switch (type) {
		case TYPE_RECIPE_MAIN_RESIZE:
			urlReturn = urlReturn.replace(ORIGINAL, getMainResizeKey(displayScale));
			break;
		case TYPE_RECIPE_MAIN_TRIM:
			urlReturn = urlReturn.replace(ORIGINAL, getMainTrimKey(displayScale));
			break;
		case TYPE_RECIPE_INGREDIENT:
			// 材料
			urlReturn = urlReturn.replace(ORIGINAL, getResizeKey(displayScale));
			break;
		case TYPE_RECIPE_DIRECTION:
			// 作り方
			urlReturn = urlReturn.replace(ORIGINAL, getResizeKey(displayScale));
			break;
		case TYPE_TIPS:
			urlReturn = urlReturn.replace(ORIGINAL, getResizeKey(displayScale));
			break;
		case TYPE_CHEF:
			// Chef and category images use a fixed key that does not depend on the screen bucket.
			urlReturn = urlReturn.replace(ORIGINAL, "thumb_76");
			break;
		case TYPE_CATEGORY:
			urlReturn = urlReturn.replace(ORIGINAL, "thumb_360");
			break;
		case TYPE_RECIPE_MAIN_RESIZE_ONLY:
			urlReturn = urlReturn.replace(ORIGINAL, getResizeKey(displayScale));
			break;
		default:
			break;
		}

		return urlReturn;
	}

	/**
	 * MAXXを取得、リサイズ画像のサイズを決定する。
	 * 
	 * @return
	 */
	private int calculateDisplayScale() {

		// 根据MAXX的值判断图片大小
		int resultMaxX = DISPLAY_SCALE_1080;
		// Exact bucket widths match a case directly; other widths fall into the default branch.
		switch (OysApp.MaxX) {
		case DISPLAY_SCALE_360:
			resultMaxX = DISPLAY_SCALE_360;
			break;
		case DISPLAY_SCALE_540:
			resultMaxX = DISPLAY_SCALE_540;
			break;
		case DISPLAY_SCALE_720:
			resultMaxX = DISPLAY_SCALE_720;
			break;
		case DISPLAY_SCALE_1080:
			resultMaxX = DISPLAY_SCALE_1080;
			break;
		default:
			// Widths between buckets round down to the lower bucket: 800 gives 720, 600 gives 540
			// and 400 gives 360.
			if (OysApp.MaxX <= DISPLAY_SCALE_1080
					&& OysApp.MaxX >= DISPLAY_SCALE_360) {
				if (OysApp.MaxX > DISPLAY_SCALE_720
						&& OysApp.MaxX < DISPLAY_SCALE_1080) {
					resultMaxX = DISPLAY_SCALE_720;
				} else if (OysApp.MaxX > DISPLAY_SCALE_540
						&& OysApp.MaxX < DISPLAY_SCALE_720) {
					resultMaxX = DISPLAY_SCALE_540;
				} else if (OysApp.MaxX > DISPLAY_SCALE_360
						&& OysApp.MaxX < DISPLAY_SCALE_540) {
					resultMaxX = DISPLAY_SCALE_360;
				} else {
					// Within 360 to 1080, only the four exact bucket values are left for this
					// branch, and the cases above already take them.
					resultMaxX = DISPLAY_SCALE_1080;
				}
			} else if (OysApp.MaxX < DISPLAY_SCALE_360) {
				// Widths below 360 use the smallest bucket, and widths above 1080 keep the 1080
				// default set before the switch.
				resultMaxX = DISPLAY_SCALE_360;
			}
			break;
		}
		return resultMaxX;
	}

	/**
	 * 画像リサイズ（サイズ変更）
	 * 
	 * @param width
	 * @return
	 */
	private String getResizeKey(int width) {
		// The default only matters for a width outside the four buckets, which
		// calculateDisplayScale does not produce.
		String resizeKey = RESIZE_1080;
		switch (width) {
		case DISPLAY_SCALE_360:
			resizeKey = RESIZE_360;
			break;
		case DISPLAY_SCALE_540:
			resizeKey = RESIZE_540;
			break;
		case DISPLAY_SCALE_720:
			resizeKey = RESIZE_720;
			break;
		case DISPLAY_SCALE_1080:
			resizeKey = RESIZE_1080;
			break;
		default:
			break;
		}
		return resizeKey;
	}

	/**
	 * 画像表示サイズ設定
	 * 
	 * @return
	 */
	private String getMainTrimKey(int width) {
		// Trim keys are smaller than the bucket: 360 maps to thumb_160 and 1080 to thumb_480.
		String resizeKey = TRIM_480;
		switch (width) {
		case DISPLAY_SCALE_360:
			resizeKey = TRIM_160;
			break;
		case DISPLAY_SCALE_540:
			resizeKey = TRIM_240;
			break;
		case DISPLAY_SCALE_720:
			resizeKey = TRIM_320;
			break;
		case DISPLAY_SCALE_1080:
			resizeKey = TRIM_480;
			break;
		default:
			break;
		}
		return resizeKey;
	}

	/**
	 * 画像リサイズ（サイズ変更）
	 * 
	 * @return
	 */
	private String getMainResizeKey(int width) {
		// The main resize is capped at thumb_640, so 720 and 1080 screens request the same image.
		String resizeKey = TRIM_640;
		switch (width) {
		case DISPLAY_SCALE_360:
			resizeKey = RESIZE_360;
			break;
		case DISPLAY_SCALE_540:
			resizeKey = RESIZE_540;
			break;
		case DISPLAY_SCALE_720:
			resizeKey = TRIM_640;
			break;
		case DISPLAY_SCALE_1080:
			resizeKey = TRIM_640;
			break;
		default:
			break;
		}
		return resizeKey;
	}

}
