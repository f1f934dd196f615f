/*
 * Static helpers that use Glide to load images from network URLs, local file paths, resource ids
 * and byte arrays into ImageViews or listener callbacks, and that capture views as bitmaps. Most
 * view loaders follow one path: throw if the view or context is null, return early when
 * verificationNull rejects the context or url, build RequestOptions with a size, cache policy and
 * placeholder/error drawable, then branch on whether the url starts with "http". URLs go through a
 * custom target or listener, and anything else is loaded as a File straight into the view. Several
 * network loaders call clearView on failure, which clears Glide's request on the view and requests
 * garbage collection. Pause, resume and cache-clearing calls forward to Glide for the given
 * context, and clear splits memory and disk work between the main thread and a background thread.
 */
package com.lanvezo.ott.base.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.lanvezo.ott.epg.ui.view.round.GlideRoundTransform;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import jp.wasabeef.glide.transformations.BlurTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class ImageUtils {
	public static final boolean GRAY_FLAG = false;
	public static final int SCREEN_WIDTH = 1920;
	public static final String TAG = "ImageUtils";
	/**
	 * isGrayFlag reads this value. Boolean.parseBoolean(null) is false, so as declared the gray
	 * colour filter in loadRes is never applied.
	 */
	public static final String grayFlagStr = null;

	/**
	 * Receives a decoded bitmap from loadCodeImage, already cropped by cutBitmap, and from
	 * loadImageViewUrlToBitmap at source size.
	 */
	public interface LoadUrlToBitmapListener{
		public void imageBitmap(Bitmap bitmap);
	}
	/**
	 * 根据url加载图片，load the image on a view
	 */
	public static void loadLargeImageView(Context context, String url, final ImageView imageView, int res){
		// A null view or context throws, while an empty url or a destroyed Activity returns
		// quietly without touching the view.
		if (imageView == null || context == null){
			throw new IllegalArgumentException("imageView and context can not be null");
		}
		if (verificationNull(context, url)){
			return;
		}
		// The second format call replaces the first, so decoding prefers RGB_565 at two bytes per
		// pixel. Caching is off in memory and on disk, and the request is sized to 960x840 with a
		// 10-second timeout.
		RequestOptions options = new RequestOptions()
				.format(DecodeFormat.PREFER_ARGB_8888)
				.format(DecodeFormat.PREFER_RGB_565)
				.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
				.override(960,840).timeout(10000).placeholder(res)
				.error(res);
		// Any string beginning with "http", including "https", is treated as a URL. Everything
		// else is taken as a local file path.
		if (url.startsWith("http")){
			// The thumbnail at 0.1 of the requested size decodes first and reaches the
			// SimpleTarget. The full bitmap then replaces it on the view.
			Glide.with(context)
					.asBitmap()
					.load(url)
					.apply(options)
					.thumbnail(0.1f).listener(new RequestListener<Bitmap>() {
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
							// Clears whatever Glide request the view holds. Returning false leaves
							// Glide's own failure handling for the target in place.
							clearView(context,imageView);
							return false;
						}

						@Override
						public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
							// Returning false lets the bitmap continue on to the SimpleTarget
							// below.
							return false;
						}
					})
					.into(new SimpleTarget<Bitmap>(){
						@Override
						public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
							if (resource != null){
								imageView.setImageBitmap(resource);
							}
						}
					});
		}else {
			// A file load goes directly into the view, so a failure shows the error drawable and
			// clearView is not called.
			Glide.with(context).load(new File(url)).apply(options).into(imageView);
		}
	}

	/**
	 * (加快数据显示时间) 图片质量不高
	 */
	public static void loadSmallImageView(Context context, String url, final ImageView imageView, int res){
		// Same checks and RGB_565 format as loadLargeImageView, but sized to 244x320, with no
		// timeout and with dontAnimate, so the result replaces the placeholder without a
		// transition.
		if (imageView == null || context == null){
			throw new IllegalArgumentException("imageView and context can not be null");
		}
		if (verificationNull(context, url)){
			return;
		}
		RequestOptions options = new RequestOptions()
				.format(DecodeFormat.PREFER_ARGB_8888)
				.format(DecodeFormat.PREFER_RGB_565)
				.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
				.placeholder(res)
				.override(244, 320)
				.error(res).dontAnimate();
		if (url.startsWith("http")) {
			// Only onLoadFailed and onResourceReady act in this target. Its size, request and
			// lifecycle methods are empty, and getRequest returns null.
			Glide.with(context).load(url).apply(options).into(
					new Target<Drawable>() {
						@Override
						public void getSize(SizeReadyCallback cb) {

						}

						@Override
						public void removeCallback(SizeReadyCallback cb) {

						}

						@Override
						public void setRequest(com.bumptech.glide.request.Request request) {

						}

						@Override
						public com.bumptech.glide.request.Request getRequest() {
							return null;
						}

						@Override
						public void onStart() {

						}

						@Override
						public void onStop() {

						}

						@Override
						public void onDestroy() {

						}

						@Override
						public void onLoadStarted(@Nullable Drawable placeholder) {

						}

						@Override
						public void onLoadFailed(@Nullable Drawable errorDrawable) {
							// clearView clears the view's Glide request and then requests a gc.
							clearView(context,imageView);
						}

						@Override
						public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
							if (resource != null &&imageView != null){
								imageView.setImageDrawable(resource);
							}
						}

						@Override
						public void onLoadCleared(@Nullable Drawable placeholder) {

						}
					}
			);
		}else {
			Glide.with(context).load(new File(url)).apply(options).into(imageView);
		}
	}


	/**
	 *  url加载图片
	 */
	public static void loadImageView(final Context context, String url, final ImageView imageView, int res){
		if (imageView == null || context == null){
			throw new IllegalArgumentException("imageView and context can not be null");
		}
		if (verificationNull(context, url)){
			return;
		}
		// The RESOURCE disk strategy stores the decoded result, and the url signature is added to
		// the cache key. Memory caching is still skipped, and Integer.MIN_VALUE, Glide's
		// SIZE_ORIGINAL, asks for the source dimensions.
		RequestOptions options = new RequestOptions()
				.format(DecodeFormat.PREFER_ARGB_8888)
				.format(DecodeFormat.PREFER_RGB_565)
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
				.placeholder(res)
				.signature(new com.bumptech.glide.signature.ObjectKey(url))
				.override(Integer.MIN_VALUE, Integer.MIN_VALUE)
				.error(res)
				.dontAnimate();
		if (url.startsWith("http")) {
			// As in loadSmallImageView, this target only sets the drawable on success and clears
			// the view on failure.
			Glide.with(context).load(url).apply(options).into(new Target<Drawable>() {
				@Override
				public void getSize(SizeReadyCallback cb) {

				}

				@Override
				public void removeCallback(SizeReadyCallback cb) {

				}

				@Override
				public void setRequest(com.bumptech.glide.request.Request request) {

				}

				@Override
				public com.bumptech.glide.request.Request getRequest() {
					return null;
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onStop() {

				}

				@Override
				public void onDestroy() {

				}

				@Override
				public void onLoadStarted(@Nullable Drawable placeholder) {

				}

				@Override
				public void onLoadFailed(@Nullable Drawable errorDrawable) {
					clearView(context,imageView);
				}

				@Override
				public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
					if (resource != null &&imageView != null){
						imageView.setImageDrawable(resource);
					}
				}

				@Override
				public void onLoadCleared(@Nullable Drawable placeholder) {

				}
			});
		}else {
			Glide.with(context).load(new File(url)).apply(options).into(imageView);
		}
	}



	/**
	 * 根据url加载图片，load the image on a view
	 */
	public static void loadOriginalImageView(Context context, String url,
											 final ImageView imageView, int res){
		// No format or size override is set, and memory plus every disk cache stay enabled.
		// Repeated loads of the same url can therefore come from cache at source size, within a
		// 10-second network timeout.
		if (imageView == null || context == null){
			throw new IllegalArgumentException("imageView and context can not be null");
		}
		if (verificationNull(context, url)){
			return;
		}
		RequestOptions options = new RequestOptions()
				.skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).timeout(10000).placeholder(res).error(res);
		if (url.startsWith("http")){
			// Uses the same thumbnail, listener and target chain as loadLargeImageView: clear on
			// failure, set the bitmap on success.
			Glide.with(context).asBitmap().load(url).apply(options).thumbnail(0.1f).listener(new RequestListener<Bitmap>() {
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
					clearView(context,imageView);
					return false;
				}

				@Override
				public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
					return false;
				}
			}).into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
							if (resource != null) {
								imageView.setImageBitmap(resource);
							}
						}
					});
		}else {
			Glide.with(context).load(new File(url)).apply(options).into(imageView);
		}
	}

	/**
	 * 根据url加载图片，load the image on a view
	 */
	public static void loadLargeFormatImageView(Context context, String url,final ImageView imageView, int res){
		if (imageView == null || context == null){
			throw new IllegalArgumentException("imageView and context can not be null");
		}
		if (verificationNull(context, url)){
			return;
		}
		// Unlike loadLargeImageView, only RGB_565 is requested and the size is the smaller
		// 240x210. There is still no caching and a 10-second timeout.
		RequestOptions options = new RequestOptions()
				.format(DecodeFormat.PREFER_RGB_565)
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.override(240,210).timeout(10000).placeholder(res)
				.error(res);
		if (url.startsWith("http")){
			Glide.with(context)
					.asBitmap()
					.load(url)
					.apply(options)
					.thumbnail(0.1f).listener(new RequestListener<Bitmap>() {
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
							clearView(context,imageView);
							return false;
						}

						@Override
						public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
							return false;
						}
					})
						.into(new SimpleTarget<Bitmap>(){
							@Override
							public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
								if (resource != null){
									imageView.setImageBitmap(resource);
								}
							}
						});
		}else {
			Glide.with(context).load(new File(url)).apply(options).into(imageView);
		}
	}

	/**
	 * (加快数据显示时间) 图片质量不高
	 */
	public static void loadBlurImage(Context context, String url, final ImageView imageView, int res, final Handler handle){
		if (imageView == null || context == null){
			throw new IllegalArgumentException("imageView and context can not be null");
		}
		if (verificationNull(context, url)){
			return;
		}
		// Uses the same 240x210 RGB_565 uncached options as loadLargeFormatImageView. The blur
		// transformation is merged on top of them below.
		RequestOptions options = new RequestOptions()
				.format(DecodeFormat.PREFER_RGB_565)
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.override(240, 210)
				.timeout(10000)
				.placeholder(res)
				.error(res);
		if (url.startsWith("http")) {
			// BlurTransformation(14, 1) blurs with radius 14 at the decoded size. The file branch
			// uses sampling 3, which first shrinks each side by three, so the blur is cheaper and
			// softer there. Only the network load crossfades.
			Glide.with(context).load(url).apply(options).apply(RequestOptions.bitmapTransform(new BlurTransformation(14,1)))
					.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
					.listener(new RequestListener<Drawable>() {
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
					// The failure clear happens only when a handler is supplied, and it runs later
					// on that handler's thread. Without a handler, the error drawable stays.
					if (handle != null){
						handle.post(new Runnable() {
							@Override
							public void run() {
								clearView(context, imageView);
							}
						});
					}
					return false;
				}

				@Override
				public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
					return false;
				}
			}).into(imageView);
		}else {
			Glide.with(context).load(new File(url)).apply(options)
					.apply(RequestOptions.bitmapTransform(new BlurTransformation(14,3))).into(imageView);
		}
	}

	public static void loadItemImageView(Context context, String url, final ImageView imageView, int res){

	}

	public static void loadCornerImageView(Context context, int radius, boolean corner, ImageView roundImageView,
									String coverImgUrl, int restId) {
		// There are no null or destroyed checks here. coverImgUrl is handed to Glide as is, with a
		// high priority and no disk cache, and the radius and corner flag go to
		// GlideRoundTransform.
		RequestOptions options = new RequestOptions()
				.centerCrop().placeholder(restId).error(restId).priority(Priority.HIGH)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.transform(new GlideRoundTransform(context,radius,corner));
		Glide.with(context).load(coverImgUrl).apply(options).into(roundImageView);
	}

	public static void loadGif(Context context, int restId, ImageView imageView){
		// -1 is GifDrawable's loop-forever count, so this overload repeats the animation without
		// end.
		loadGif(context, restId, imageView, -1);
	}

	public static void loadGif(Context context, int restId, final ImageView imageView, final int loopTime){
		// Unlike the URL loaders, a null context or view returns silently instead of throwing.
		if (context == null || imageView == null){
			return;
		}

		Glide.with(context).load(restId).listener(new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
				// loopTime applies only when the decoded resource is an animated GifDrawable.
				// Static images pass through unchanged, and returning false still lets the view
				// receive the resource.
				if (resource instanceof com.bumptech.glide.load.resource.gif.GifDrawable){
					((com.bumptech.glide.load.resource.gif.GifDrawable) resource).setLoopCount(loopTime);
				}
				return false;
			}
		}).into(imageView);
	}

	public static void loadGifFromNet(Context context, String url, final ImageView imageView){
		// There is no url check here, so an empty or null url reaches Glide and goes through its
		// failure path. Any GIF loaded from a url always loops forever.
		if (context == null || imageView == null){
			return;
		}

		Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				if (resource instanceof com.bumptech.glide.load.resource.gif.GifDrawable){
					((com.bumptech.glide.load.resource.gif.GifDrawable) resource).setLoopCount(-1);
				}
				return false;
			}
		}).into(imageView);
	}

	/**
	 * 加载圆形图片
	 */
	public static void loadImageViewCircle(Context context, String url, final ImageView imageView, int res){
		if (imageView == null || context == null){
			throw new IllegalArgumentException("imageView and context can not be null");
		}
		if (verificationNull(context, url)){
			return;
		}
		// CircleCrop at source size with Glide's default caching. There is no failure listener, so
		// errors only show res.
		RequestOptions options = RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())
				.placeholder(res)
				.override(Integer.MIN_VALUE, Integer.MIN_VALUE)
				.error(res);
		if (url.startsWith("http")){
			Glide.with(context).load(url).apply(options).into(imageView);
		}else {
			Glide.with(context).load(new File(url)).apply(options).into(imageView);
		}
	}

	public static void loadImageView(Context context, String url, ImageView imageView){
		// Passes -1 as the placeholder and error resource id.
		loadImageView(context, url, imageView, -1);
	}

	public static void loadImageViewCircle(Context context, String url, ImageView imageView){
		loadImageViewCircle(context, url, imageView, -1);
	}

	public static void loadImageViewFillet(Context context, String url, ImageView imageView, int roundPx) {
		// Passes All, so every corner is rounded by roundPx.
		loadImageViewFillet(context, url, imageView, roundPx, ImageFilletDirection.All, -1);
	}

	public static void loadImageViewFillet(Context context, String url, ImageView imageView, int roundPx, int res) {
		loadImageViewFillet(context, url, imageView, roundPx, ImageFilletDirection.All, res);
	}

	public static void loadImageViewFillet(Context context, String url, ImageView imageView, int roundPx, ImageFilletDirection dir) {
		loadImageViewFillet(context, url, imageView, roundPx, dir, -1);
	}
	/**
	 * 加载圆角矩形图片
	 */
	public static void loadImageViewFillet(Context context, String url, ImageView imageView, int roundPx, ImageFilletDirection dir, int res) {
		if (imageView == null || context == null){
			throw new IllegalArgumentException("imageView and context can not be null");
		}
		if (verificationNull(context, url)){
			return;
		}
		// CornerTransform receives the radius in pixels. The switch below then sets which corners
		// it leaves square.
		CornerTransform cornerTransform = new CornerTransform(context, roundPx);
		// Each direction passes its own four-flag pattern: All passes all false, and any value not
		// listed passes all true. A null dir throws NullPointerException at the switch.
		switch (dir){
			case All:
				cornerTransform.setExceptCorner(false,false,false,false);
				break;
			case Bottom:
				cornerTransform.setExceptCorner(true,true,false,false);
				break;
			case Left:
				cornerTransform.setExceptCorner(false,true,false,true);
				break;
			case Right:
				cornerTransform.setExceptCorner(true,false,true,false);
				break;
			case Top:
				cornerTransform.setExceptCorner(false,false,true,true);
				break;
			default:
				cornerTransform.setExceptCorner(true,true,true,true);
				break;
		}
		// Rounded corners at source size. As with the circle loader, there is no clear on failure.
		RequestOptions options = RequestOptions.bitmapTransform(cornerTransform)
				.placeholder(res)
				.override(Integer.MIN_VALUE, Integer.MIN_VALUE)
				.error(res);
				
		if (url.startsWith("http")){
			Glide.with(context).load(url).apply(options).into(imageView);
		}else {
			Glide.with(context).load(new File(url)).apply(options).into(imageView);
		}
	}


	/**
	 * 根据url加载图片，load the image on a view
	 */

	public static void loadHomeItemImageView(Context context, String url,
											 ImageView imageView,int restId, float w, float h){
		// Only the view is checked; a null context reaches Glide. An empty url returns before
		// anything is set.
		if (imageView == null ){
			throw new IllegalArgumentException("imageView and context can not be null");
		}
		if (TextUtils.isEmpty(url)){
			return;
		}
		// The RESOURCE disk cache and url signature match loadImageView. The size is not fixed
		// here but derived from w and h below.
		RequestOptions options = new RequestOptions()
				.format(DecodeFormat.PREFER_ARGB_8888)
				.format(DecodeFormat.PREFER_RGB_565)
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
				.placeholder(restId)
				.signature(new com.bumptech.glide.signature.ObjectKey(url))
				.error(restId);
		// Reduces the requested size while keeping w:h. The larger side picks the branch, and
		// equal sides take the portrait branch.
		int realWidth;
		int realHeight;
		// Example 1920x1080: h lies in 480..1400, so realHeight is 540 (the cast happens before
		// the halving), scaleW is about 1.778, and realWidth is 960.
		if (w > h){
			if (h < 480 || h > 1400){
				realHeight = (int)h;
			}else {
				realHeight = (int)h/2;
			}
			float scaleW = w/h;
			realWidth = (int)(scaleW * realHeight);
		}else {
			// Example 800x1200: realWidth is 400 and realHeight 1.5*400 = 600. Example 1200x1600:
			// w over 1000 gives 400, then 1.333*400 truncates to 533.
			if (w > 1000 ){
				realWidth = (int)w/3;
			}else if ((w < 480 || w > 1400)){
				realWidth = (int)w;
			}else {
				realWidth = (int)w/2;
			}
			float scaleH = h/w;
			realHeight = (int)(scaleH * realWidth);
		}
		// override changes this unlocked RequestOptions in place, so the returned object does not
		// need to be reassigned.
		LogUtils.info(TAG,"override width-->" + realWidth + ",height-->" +
				realHeight);
		//加载图片尺寸太大，处理图片size，加快图片加载显示速度
		options.override(realWidth,
				realHeight);
		if (url.startsWith("http")){
			// On success the drawable is set on the view. On failure, the superclass handling runs
			// first, then clearView.
			Glide.with(context).load(url).apply(options).into(new SimpleTarget<Drawable>() {
				@Override
				public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
					if (resource != null){
						imageView.setImageDrawable(resource);
					}
				}

				@Override
				public void onLoadFailed(@Nullable Drawable errorDrawable) {
					super.onLoadFailed(errorDrawable);
					clearView(context,imageView);
				}
			});
		}else {
			Glide.with(context).load(new File(url)).apply(options).into(imageView);
		}
	}

	/**
	 * Glide.with(fragment) ties the request to the fragment's lifecycle, so it pauses and stops
	 * with it. The image loads at source size with the RESOURCE disk cache and no url signature.
	 */
	public static void loadHomeItemImageView(Fragment fragment, String url, ImageView imageView, int restId){
		if (imageView == null || fragment == null){
			throw new IllegalArgumentException("imageView and context can not be null");
		}
		if (TextUtils.isEmpty(url)){
			return;
		}
		RequestOptions options = new RequestOptions()
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
				.placeholder(restId)
				.override(Integer.MIN_VALUE, Integer.MIN_VALUE)
				.error(restId);
		if (url.startsWith("http")){
			Glide.with(fragment).load(url).apply(options).into(imageView);
		}else {
			Glide.with(fragment).load(new File(url)).apply(options).into(imageView);
		}
	}

	@Deprecated
	public static void homeItemImageClear(Fragment fragment, ImageView imageView){
		// Cancels the view's pending request and releases the resource Glide loaded into it.
		Glide.with(fragment).clear(imageView);
	}

	public static void homeItemImageClear(Context context, ImageView imageView){
		Glide.with(context).clear(imageView);
	}

	/**
	 * A null view does nothing. An ImageView gets the image, and any other view gets it as its
	 * background.
	 */
	public static void loadRes(int restId, View view){
		if (view != null){
			// With isGrayFlag true, the drawable is fetched and given the gray colour filter from
			// CustomGlideExtension before it is set.
			if (isGrayFlag()){
				Resources resources = view.getContext().getResources();
				Drawable drawable = resources.getDrawable(restId);
				drawable.setColorFilter(CustomGlideExtension.getGrayColorFilter());
				if (view instanceof ImageView){
					((ImageView) view).setImageDrawable(drawable);
				}else {
					view.setBackgroundDrawable(drawable);
				}
			}else{
				// The plain path lets the view resolve restId itself.
				if (view instanceof ImageView){
					((ImageView) view).setImageResource(restId);
				}else {
					view.setBackgroundResource(restId);
				}
			}
		}
	}

	public static void loadCodeImage(Context context, byte[] buff, int resId, final int x, final int y, final LoadUrlToBitmapListener drawableListener){
		// buff is decoded as a bitmap at original size. resId is not passed to Glide.
		Glide.with(context).asBitmap().load(buff).into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						// drawableListener is called without a null check, so it must be non-null.
						// The bitmap is trimmed by x on the left and right and by y on the top and
						// bottom.
						drawableListener.imageBitmap(cutBitmap(resource, x, y));
					}
				});
	}


	public static void displayImageBitmap(Context context, byte[] buff, ImageView imageView, int resId){
		// ObjectKey(buff) uses the array's identity equals and hashCode. Only the same array
		// instance reuses a cache entry, and a new array with identical bytes gets a new key. A
		// null buff shows the fallback drawable.
		RequestOptions options = new RequestOptions()
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(resId)
				.signature(new com.bumptech.glide.signature.ObjectKey(buff))
				.fallback(resId).error(resId);
		Glide.with(context).load(buff).apply(options).into(imageView);
	}

	public static void displayImageBitmapWithoutCache(Context context, byte[] buff, ImageView imageView, int resId){
		// Uses the same identity-based key as displayImageBitmap, but nothing is written to or
		// read from the disk cache.
		RequestOptions options = new RequestOptions()
				.diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(resId)
				.signature(new com.bumptech.glide.signature.ObjectKey(buff))
				.fallback(resId).error(resId);
		Glide.with(context).load(buff).apply(options).into(imageView);
	}


	/**
	 * Crops equally from opposite edges. Example: a 100x80 source with leftX 10 and leftY 5 gives
	 * the middle 80x70. A null source returns null.
	 */
	public static Bitmap cutBitmap(Bitmap source, int leftX, int leftY){
		Bitmap temp = null;
		if (source != null){
			int w = source.getWidth();
			int h = source.getHeight();
			LogUtils.debug("tao", "width=" + w + ", height=" + h);

			// If leftX*2 is at least the width, or leftY*2 at least the height, the size is zero
			// or negative and createBitmap throws IllegalArgumentException.
			int cutW = w - leftX * 2;
			int cutH = h - leftY * 2;
			temp = Bitmap.createBitmap(source, leftX, leftY, cutW, cutH, null, false);
		}
		return temp;
	}


	public static boolean isGrayFlag() {
		// parseBoolean returns true only for "true" in any case. Null and any other text give
		// false.
		return Boolean.parseBoolean(ImageUtils.grayFlagStr);
	}

	public static void resumeRequests(Context context) {
		// Acts on the RequestManager for this context. pauseAllRequests also reaches the managers
		// of its child fragments.
		Glide.with(context).resumeRequests();
	}

	public static void pauseRequests(Context context) {
		Glide.with(context).pauseRequests();
	}

	public static void pauseAllRequests(Context context) {
		Glide.with(context).pauseAllRequests();
	}

	public static void clearDiskCache(Context context) {
		// Glide requires this call off the main thread and throws otherwise, so the caller must
		// already be on a background thread.
		Glide.get(context).clearDiskCache();
	}

	public static void clearMemory(Context context) {
		// Glide requires this call on the main thread.
		Glide.get(context).clearMemory();
	}

	public static void clearTarget(Context context, Target<?> target) {
		// Cancels the target's request and frees its resource, for targets such as the
		// SimpleTargets above that are not views.
		Glide.with(context).clear(target);
	}

	/**
	 * Runs the same two calls as clearDiskCache and clearMemory from a task posted to handler; the
	 * disk cache is cleared off the main thread and the memory on it. A null context or handler does nothing.
	 */
	public static void clear(final Context context, Handler handler) {
		if (context == null || handler == null){
			return;
		}

		try {
			// The work is posted, so it runs after this method returns, on the handler's looper.
			handler.post(new Runnable() {
				@Override
				public void run() {
					//需要在子线程中处理的逻辑
					if (Looper.myLooper() == Looper.getMainLooper()) {
						Glide.get(context).clearMemory();
						new Thread(new Runnable() {
							@Override
							public void run() {
								Glide.get(context).clearDiskCache();
							}
						}).start();
					} else {
						Glide.get(context).clearDiskCache();
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								Glide.get(context).clearMemory();
							}
						});
					}
				}
			});
		} catch (Exception e) {
			// Only an exception from post itself is caught here. Exceptions inside the posted work
			// reach the handler's thread.
			e.printStackTrace();
		}
	}

	public static void clearView(final Context context,View view){
		// Glide.with can throw, for example for a destroyed Activity or a null context. The catch
		// keeps that from reaching callers such as the failure listeners above.
		try {
			if (view!=null){
						Glide.with(context).clear(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs whether the view was null or the clear failed.
		System.gc();
	}

	public static void loadImageViewUrlToBitmap(final Context context, String url, final LoadUrlToBitmapListener drawableListener) {
		if (verificationNull(context, url)){
			return;
		}
		// The no-argument SimpleTarget requests the original size. There is no failure callback,
		// so the listener hears only of successful loads.
		Glide.with(context).asBitmap()
				.load(url)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						if (drawableListener != null){
							drawableListener.imageBitmap(resource);
						}
					}
				});
	}

	public interface LoadUrlToDrawableListener{
		public void imageDrawable(Drawable drawable);
	}

	public static void LoadImageViewUrlToDrawable(final Context context, String url, final LoadUrlToDrawableListener drawableListener) {
		if (verificationNull(context, url)){
			return;
		}
		// Same as loadImageViewUrlToBitmap, but delivers a Drawable, which can be an animated GIF.
		Glide.with(context).asDrawable()
				.load(url)
				.into(new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
						if (drawableListener != null){
							drawableListener.imageDrawable(resource);
						}
					}
				});	}

	public static boolean verificationNull(Context context, String url){
		// True means skip the load: the context is null, the url is null or empty, or the context
		// is a destroyed Activity.
		if (context == null || TextUtils.isEmpty(url)){
			return true;
		}
		// Only Activities are checked for destruction. Application and other contexts always pass.
		if (context instanceof Activity){
			Activity activity = (Activity) context;
			return activity.isDestroyed();
		}
		return false;
	}

	public static Bitmap takeSnapShot(View view) {
		// A null view returns null. The view must already be laid out, because a zero width or
		// height makes createBitmap throw IllegalArgumentException.
		Bitmap bitmap = null;
		if (view != null) {
			int width = view.getWidth();
			int height = view.getHeight();
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// draw renders the view and its children as they are now, including the view's own
			// background.
			view.draw(canvas);
		}
		return bitmap;
	}

	public static Bitmap takeSnapShot(View view, int bgColor) {
		Bitmap bitmap = null;
		if (view != null) {
			int width = view.getWidth();
			int height = view.getHeight();
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// The colour is painted first, so transparent areas of the view show bgColor rather
			// than transparency.
			canvas.drawColor(bgColor);
			view.draw(canvas);
		}
		return bitmap;
	}

	public static Bitmap takeSurfaceViewSnapShot(SurfaceView view) {
		Bitmap bitmap = null;
		// PixelCopy exists only from API 24, so older devices get null. The view must be non-null
		// and laid out.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
			return bitmap;
		}
		int width=view.getWidth();
		int height=view.getHeight();
		bitmap=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		// The copy callback is delivered on this separate thread. If it came to the calling
		// thread's looper, latch.await would block that looper and the callback could never run.
		HandlerThread thread=new HandlerThread("PixelCopier");
		thread.start();
		try {
			// PixelCopy.request only queues the copy. The pixels are written on the PixelCopier
			// thread and this waits until it finishes; the result code is ignored. If the request
			// throws IllegalArgumentException, the bitmap stays blank.
			final CountDownLatch latch = new CountDownLatch(1);
			PixelCopy.request(view, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
				@RequiresApi(api = Build.VERSION_CODES.N)
				@Override
				public void onPixelCopyFinished(int copyResult) {
					latch.countDown();
				}
			}, new Handler(thread.getLooper()));
			latch.await();
		}catch (IllegalArgumentException e){

		}catch (InterruptedException e){
			// Restores the interrupt flag. The bitmap is still returned, in whatever state the
			// copy left it.
			Thread.currentThread().interrupt();
		} finally {
			// quitSafely lets queued messages finish, then ends the thread's looper, whether the
			// copy succeeded or failed.
			thread.quitSafely();
		}
		return bitmap;
	}

	/**
	 * 快速模糊算法
	 */
	@Deprecated
	private Bitmap rsBlur(Context context, Bitmap sentBitmap, int radius) {
		// Shrinks each side to a fifth before blurring to cut the work. Example: 1000x500 becomes
		// 200x100, and that smaller bitmap is what is returned.
		Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, sentBitmap.getWidth() / 5, sentBitmap.getHeight() / 5, false);

		RenderScript rs = RenderScript.create(context);

		LogUtils.info("Gaosi", "scale size:" + bitmap.getWidth()+"*"+bitmap.getHeight() );

		// The input is wrapped from the scaled bitmap, and output has the same type. U8_4 matches
		// four 8-bit channels per pixel.
		final Allocation input = Allocation.createFromBitmap(rs, bitmap);
		final Allocation output = Allocation.createTyped(rs, input.getType());
		final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		script.setInput(input);
		// ScriptIntrinsicBlur accepts radii above 0 and up to 25; setRadius throws for other
		// values.
		script.setRadius(radius);
		script.forEach(output);
		output.copyTo(bitmap);

		rs.destroy();
		// The caller's bitmap is recycled here and must not be used after this call returns.
		sentBitmap.recycle();
		return bitmap;
	}
}
