/*
 * Shows wallpaper images in a swipeable pager, loaded by URL through Universal Image Loader, along
 * with a banner ad and an interstitial ad shown on back. Each page has an apply button that saves
 * the matching drawable id under the "imageid" preference (which SetCPasscodeActivity reads for
 * its background) and starts blurred-wallpaper work through BlurImageUtil. The adapter keeps its
 * positions aligned across Contrains.IMAGES and Contrains.INT_IMAGE.
 */
package com.ln.lockscreenkeypad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ln.asynctask.BlurImageUtil;
import com.ln.pastudio.R;
import com.ln.utils.MyToast;
import com.ln.utils.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ThemeActivity extends Activity {

	/**
	 * Holds the instance returned by getInstance, and onCreate initialises it with the default
	 * configuration.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	// interstitial ad
	InterstitialAd interstitial;
	ViewPager pager;

	SharedPreferences sharedPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_layout);

		// One request object serves both the interstitial and the banner.
		final AdRequest adRequest = new AdRequest.Builder().build();

		// When you request an interstitial you must also
		// instantiate an InterstitialAd object.
		interstitial = new InterstitialAd(this);
		// Set the ad unit ID.
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// Load an ad with the ad request.
		interstitial.loadAd(adRequest);

		final AdView adView = (AdView) findViewById(R.id.adView2);
		adView.loadAd(adRequest);
		// The banner is made visible only once an ad has loaded.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.d("load success", "load success");
				adView.setVisibility(View.VISIBLE);
			}
		});

		sharedPref = getSharedPreferences("sharepreference",
				Context.MODE_MULTI_PROCESS);

		// Shows the launcher icon for an empty URI or a failed load, caches on disk, and decodes
		// as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888) with a 300 ms fade-in.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		pager = (ViewPager) findViewById(R.id.pager);
		ImagePagerAdapter adapter = new ImagePagerAdapter();
		pager.setAdapter(adapter);
		// Opens on the second page, index 1.
		pager.setCurrentItem(1);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed has begun finishing the activity, so the ad appears on
		// the way out.
		interstitial.show();
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		ImagePagerAdapter() {
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// The last entry of IMAGES never gets a page; with five URLs, pages 0 to 3 exist.
			return Contrains.IMAGES.length - 1;
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			final View imageLayout = inflater.inflate(
					R.layout.item_pager_image, view, false);
			assert imageLayout != null;
			final ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			Button apply = (Button) imageLayout.findViewById(R.id.apply);
			apply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// INT_IMAGE is indexed by the same position as IMAGES, so it needs at least
					// getCount() entries.
					int int_image = Contrains.INT_IMAGE[position];
					MyToast.showToast(ThemeActivity.this,
							"Blur wallpaper loading...");

					SharedPreferencesUtil.savePreferences(ThemeActivity.this,
							"imageid", String.valueOf(int_image));

					// The preference is saved before this call, and the same id string is passed
					// with the application context.
					BlurImageUtil.onRunning(getApplication(),
							String.valueOf(int_image));
				}
			});
			// The spinner shows when loading starts and hides on either completion or failure, so
			// it never stays up after a result.
			imageLoader.displayImage(Contrains.IMAGES[position], imageView,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							String message = null;
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							}
							Toast.makeText(ThemeActivity.this, message,
									Toast.LENGTH_SHORT).show();

							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}

					});
			// The inflated layout is both the page view and the key object returned, which
			// isViewFromObject matches by equals and destroyItem removes.
			view.addView(imageLayout, 0);

			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}
}
