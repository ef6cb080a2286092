/*
 * Builds three lists of home-screen banner entries (advertisements, financial products and the
 * my-stock product) from config strings, in the single instance that getInstance returns. Bundled
 * drawables stand in as images until a cached file exists. The constructor parses each config key.
 * Entries whose cache file is missing, or every entry when the value starts with "needupdate", are
 * fetched on background threads from assets, plain HTTP or MACS file queries. HTTP and asset
 * results set the label of the matching advertisement entry at once. MACS replies arrive on
 * messageHandler, which stores the new file URL as the entry's remark. Once every counted MACS
 * request is answered, it strips the "needupdate" prefixes and calls applyUpdates to move remarks
 * into labels.
 */
package com.wellebex.winner.business.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.wellebex.armo.sdk.common.busi.macs.FileDownload;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.ParamConfig;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.winner.business.R;
import com.wellebex.winner.business.stock.StockInfo2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HomeResourceManager {
	private static HomeResourceManager instance;
	private Context context;

	private List<StockInfo2> advertisements;
	private List<StockInfo2> financialProducts;
	private List<StockInfo2> myStockProducts;

	/**
	 * Placeholder drawables, picked by entry index modulo the array length; the fourth entry of
	 * the last format (i = 3) gets 3 % 3 = 0, scene1.
	 */
	private final int[] advertisementPics = new int[] { R.drawable.scene1, R.drawable.scene2, R.drawable.scene3 };
	private final int[] financialProductsPics = new int[] { R.drawable.financial_product1,
			R.drawable.financial_product2, R.drawable.financial_product3 };
	/**
	 * A single drawable, so every my-stock entry without a cached image shows the same picture.
	 */
	private final int[] myStockFinanceProductsPics = new int[] { R.drawable.my_stock_financial_product };

	/**
	 * The order matters: config must be set before any parse reads it, and both product lists must
	 * exist before parseResources appends to them; parseAdvertisements assigns advertisements
	 * itself.
	 */
	private HomeResourceManager(Context context) {
		this.context = context;
		config = AppConfigManager.getInstance().getParamConfig();
		parseAdvertisements();
		financialProducts = new ArrayList<StockInfo2>();
		parseResources(financialProducts, financialProductsPics, "financial_products");
		myStockProducts = new ArrayList<StockInfo2>();
		parseResources(myStockProducts, myStockFinanceProductsPics, "my_stock_financial_products");
	}

	/**
	 * Maps the id returned by MacsRequests.sendQuery to the list holding the entry that the reply
	 * should update; it is created only once some image is pending and is shared by all three
	 * parses.
	 */
	private Map<Integer, List<StockInfo2>> pendingRequests;
	/**
	 * Guards inserts into pendingRequests against onMacsDone and the end-of-batch check in
	 * messageHandler.
	 */
	private final Object lock = new Object();
	int completedCount = 0;
	int pendingCount;

	/**
	 * The value has three shapes, chosen by its first character after an optional "needupdate"
	 * prefix.
	 */
	private void parseAdvertisements() {
		List<String> pendingImages = new ArrayList<String>();
		String advertisement = config.getString("advertisement");
		boolean needupdate = false;

		// a "needupdate" prefix forces cached images to be fetched again
		if (advertisement.startsWith("needupdate")) {
			advertisement = advertisement.substring("needupdate".length());
			needupdate = true;
		}

		// A leading "1" or "2" means one entry per placeholder drawable, all sharing the first
		// three comma fields and an empty cache name, so nothing is downloaded; "2,a,b" gives
		// three entries with page 2.
		if (advertisement.startsWith("1") || advertisement.startsWith("2")) {
			String[] items = advertisement.split(",");
			advertisements = new ArrayList<StockInfo2>(advertisementPics.length);
			for (int i = 0; i < advertisementPics.length; ++i) {
				// NumberUtils.parseInt is passed 1 as the default.
				final int page = NumberUtils.parseInt(items[0], 1);
				advertisements.add(new StockInfo2(page, "", String.valueOf(advertisementPics[i]), items[1], items[2]));
			}
		} else if (advertisement.startsWith("0")) {
			String[] items = advertisement.split(",");
			advertisements = new ArrayList<StockInfo2>(items.length - 1);
			for (int i = 1; i < items.length; ++i) {
				String[] item = items[i].split("\\|");
				final int page = NumberUtils.parseInt(item[0], 1);
				final String imageCacheName = item[1].replace("://", "_").replace(":", "_").replace("/", "_");
				final boolean imageCacheExists = CommonUtils.fileExists(imageCacheName);

				// A stale cache file keeps being shown until its replacement arrives.
				if (needupdate || !imageCacheExists)
					pendingImages.add(item[1]);
				// Uses i - 1 because field 0 is the selector, so the first real item gets scene1.
				final String imageUri = imageCacheExists ? CommonUtils
						.toFileUrl(imageCacheName) : String
						.valueOf(advertisementPics[(i - 1) % advertisementPics.length]);
				advertisements.add(new StockInfo2(page, imageCacheName, imageUri,
						item[2], item[3]));
			}
		} else {
			String[] items = advertisement.split(",");
			advertisements = new ArrayList<StockInfo2>(items.length - 1);
			for (int i = 0; i < items.length; ++i) {
				// With fewer than three comma fields the loop stops at once, leaving the list
				// empty.
				if (items.length <= 2) break;
				String[] item = items[i].split("\\|");
				final int page = NumberUtils.parseInt(item[0], 1);
				final String imageCacheName = item[0].replace("://", "_").replace(":", "_").replace("/", "_");
				final boolean imageCacheExists = CommonUtils.fileExists(imageCacheName);
				if (needupdate || !imageCacheExists)
					pendingImages.add(item[0]);
				final String imageUri = imageCacheExists ? CommonUtils
						.toFileUrl(imageCacheName) : String
						.valueOf(advertisementPics[i % advertisementPics.length]);
				advertisements.add(new StockInfo2(page, imageCacheName, imageUri, UrlBuilder.fillCommonParams(context, item[1]),
						item[2]));
			}
		}

		if (pendingImages.size() > 0) {
			for (String s : pendingImages)
				if (s.startsWith("macs://"))
					pendingCount++;
			pendingRequests = new ConcurrentHashMap<Integer, List<StockInfo2>>();
			fetchResources(pendingImages);
		}
	}

	/**
	 * Read by every parse and rewritten by messageHandler once a batch finishes.
	 */
	ParamConfig config;

	/**
	 * Same three shapes as parseAdvertisements, but split on ';' and appended to the caller's list
	 * with its own drawables; a blank value leaves the list empty.
	 */
	private void parseResources(final List<StockInfo2> target, final int[] resources, final String keyStr) {
		final List<String> pendingImages = new ArrayList<String>();
		String financialProductsConfig = config.getString(keyStr);
		if (CommonUtils.isBlank(financialProductsConfig)) {
			return;
		}

		boolean needupdate = false;

		if (financialProductsConfig.startsWith("needupdate")) {
			financialProductsConfig = financialProductsConfig.substring("needupdate".length());
			needupdate = true;
		}

		// Only "2" selects the shared-fields form here, so a value starting with "1" falls to the
		// last branch; pages default to 2 instead of 1.
		if (financialProductsConfig.startsWith("2")) {
			String[] items = financialProductsConfig.split(";");
			for (int i = 0; i < resources.length; ++i) {
				final int page = NumberUtils.parseInt(items[0], 2);
				target.add(new StockInfo2(page, "", String.valueOf(resources[i]), items[1], items[2]));
			}
		} else if (financialProductsConfig.startsWith("0")) {
			String[] items = financialProductsConfig.split(";");
			for (int i = 1; i < items.length; ++i) {
				String[] item = items[i].split("\\|");
				final int page = NumberUtils.parseInt(item[0], 1);
				final String imageCacheName = item[1].replace("://", "_").replace(":", "_").replace("/", "_");
				final boolean imageCacheExists = CommonUtils.fileExists(imageCacheName);

				if (needupdate || !imageCacheExists)
					pendingImages.add(item[1]);
				final String imageUri = imageCacheExists ? CommonUtils
						.toFileUrl(imageCacheName) : String
						.valueOf(resources[(i - 1) % resources.length]);
				target.add(new StockInfo2(page, imageCacheName, imageUri,
						item[2], item[3]));
			}
		} else {
			// Every ';' field becomes an entry, with no minimum count.
			String[] items = financialProductsConfig.split(";");
			for (int i = 0; i < items.length; ++i) {
				String[] item = items[i].split("\\|");
				final int page = NumberUtils.parseInt(item[0], 2);
				final String imageCacheName = item[0].replace("://", "_").replace(":", "_").replace("/", "_");
				final boolean imageCacheExists = CommonUtils.fileExists(imageCacheName);
				if (needupdate || !imageCacheExists)
					pendingImages.add(item[0]);
				final String imageUri = imageCacheExists ? CommonUtils
						.toFileUrl(imageCacheName) : String
						.valueOf(resources[i % resources.length]);
				target.add(new StockInfo2(page, imageCacheName, imageUri,
						UrlBuilder.fillCommonParams(context, item[1]),
						item[2]));
			}
		}

		if (pendingImages.size() > 0) {
			for (String s : pendingImages)
				if (s.startsWith("macs://"))
					pendingCount++;
			// The map may already exist from parseAdvertisements or the earlier parseResources
			// call, and it must not be replaced or their pending ids would be lost.
			if (pendingRequests == null)
				pendingRequests = new ConcurrentHashMap<Integer, List<StockInfo2>>();

			new Thread(new Runnable() {
				@Override
				public void run() {
					for (String str : pendingImages) {
						try {
							// only macs:// images are requested here
							if (str.startsWith("macs://")) {
								sendMacsRequest(str.substring(7), target);
							}
						} catch (Exception e) {

						}
					}
					pendingImages.clear();
				}
			}).start();
		}
	}

	/**
	 * The lock is held across the send and the put, so onMacsDone, which runs under the same lock,
	 * cannot handle a fast reply before its id is in the map.
	 */
	private void sendMacsRequest(String filePath, List<StockInfo2> target) {
		synchronized (lock) {
			pendingRequests.put(MacsRequests.sendQuery(filePath, messageHandler), target);
		}
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
	 * that builds the singleton.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null && msg.obj instanceof INetworkEvent) {
				INetworkEvent event = (INetworkEvent) msg.obj;
				// Only a successful reply with function id 303 carries file content; any other
				// message is just counted.
				if (event.getReturnCode() == 0 && event.getFunctionId() == 303) {
					FileDownload download = new FileDownload(
							event.getMessageBody());
					byte[] buffer = download.getVcFileContentBytes();
					String cacheName = "macs_" + download.getVcFileName().replace("/", "_");

					try {
						File cacheFile = getCacheFile(cacheName);
						saveStream(new ByteArrayInputStream(buffer), cacheFile);
					} catch (Exception e) {
						// Removes a partly written file, so fileExists will not report it on the
						// next parse and the placeholder stays.
						context.getFileStreamPath(cacheName).delete();
					}
					synchronized (lock) {
						onMacsDone(cacheName, event.getEventId());
					}
				}
				// For failed replies this is the only removal, which lets isEmpty become true;
				// after onMacsDone it finds nothing.
				pendingRequests.remove(event.getEventId());
				synchronized (lock) {
					completedCount++;
					// once every request is answered, drop the "needupdate" prefixes and apply the new images
					if (completedCount == pendingCount
							&& pendingRequests.isEmpty()) {
						// Writing back the stripped values means the next construction refetches
						// only the images whose cache file is missing.
						String advertisement = config.getString("advertisement");
						if (advertisement.startsWith("needupdate"))
							config.setValue("advertisement", advertisement
									.substring("needupdate".length()));
						String financialProducts = config
								.getString("financial_products");
						if (financialProducts.startsWith("needupdate"))
							config.setValue("financial_products", financialProducts
									.substring("needupdate".length()));
						String myStockFinancialProducts = config
								.getString("my_stock_financial_products");
						if (myStockFinancialProducts.startsWith("needupdate"))
							config
									.setValue(
											"my_stock_financial_products",
											myStockFinancialProducts
													.substring("needupdate"
															.length()));
						applyUpdates();
					}
				}
			}

		};
	};

	public void fetchResources(final List<String> pendingImages) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (String image : pendingImages) {
					try {
						if (image.startsWith("res://")) {
							copyAsset(image.substring(6));
						} else if (image.startsWith("macs://")) {
							sendMacsRequest(image.substring(7), advertisements);
						} else if (image.startsWith("http://")) {
							downloadUrl(image);
						}
					} catch (Exception e) {

					}
				}
				pendingImages.clear();
			}
		}).start();
	}

	/**
	 * Points into the app's private files directory; createNewFile keeps an existing file, which
	 * FileOutputStream then truncates.
	 */
	private File getCacheFile(String imagePath) throws IOException {
		File cacheFile = context.getFileStreamPath(imagePath);
		cacheFile.createNewFile();
		return cacheFile;
	}

	private void copyAsset(String path) throws IOException {
		String cacheName = "res_" + path.replace("/", "_");
		File cacheFile = getCacheFile(cacheName);
		saveStream(context.getAssets().open(path), cacheFile);
		updateImage(cacheName);
	}

	/**
	 * Both streams are closed on every path, output first, and the input is closed even if opening
	 * the output fails.
	 */
	private void saveStream(InputStream is, File cacheFile) throws IOException {
		try {
			FileOutputStream os = new FileOutputStream(cacheFile);
			try {
				copyStream(is, os);
				os.flush();
			} finally {
				os.close();
			}
		} finally {
			is.close();
		}
	}

	private void copyStream(InputStream is, FileOutputStream os)
			throws IOException {
		byte[] buffer = new byte[1024];
		while (true) {
			int readCount = is.read(buffer);
			if (readCount == -1)
				break;
			// A zero-length read falls back to a single-byte read so the loop cannot spin without
			// progress; -1 from either read ends the copy.
			if (readCount != 0) {
				os.write(buffer, 0, readCount);
			} else {
				int c = is.read();
				if (c < 0) {
					break;
				}
				os.write(c);
			}
		}
	}

	private void downloadUrl(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			connection.connect();

			// Any status other than 200 leaves the cache and the entry unchanged.
			if (connection.getResponseCode() == 200) {
				String cacheName = url.replace("://", "_").replace(":", "_")
						.replace("/", "_");
				// the connection's disconnect closes the stream if the cache file fails
				saveStream(connection.getInputStream(), getCacheFile(cacheName));

				updateImage(cacheName);
			}
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Moves each remark set by onMacsDone into the label and clears it, so the MACS images in all
	 * three lists switch together, and a second call changes nothing.
	 */
	public void applyUpdates() {
		for (int i = 0; i < advertisements.size(); i++) {
			StockInfo2 obj = advertisements.get(i);
			if (obj.getRemark() != null) {
				obj.setLabel(obj.getRemark());
				obj.setRemark(null);
			}
		}
		for (int i = 0; i < financialProducts.size(); i++) {
			StockInfo2 obj = financialProducts.get(i);
			if (obj.getRemark() != null) {
				obj.setLabel(obj.getRemark());
				obj.setRemark(null);
			}
		}
		for (int i = 0; i < myStockProducts.size(); i++) {
			StockInfo2 obj = myStockProducts.get(i);
			if (obj.getRemark() != null) {
				obj.setLabel(obj.getRemark());
				obj.setRemark(null);
			}
		}
	}

	/**
	 * Called with lock held; it sets the remark on the first entry whose name matches, and only if
	 * the file exists, so a failed write keeps the placeholder.
	 */
	public void onMacsDone(String cacheName, int requestId) {
		List<StockInfo2> targetList = pendingRequests.remove(requestId);
		if (targetList != null) {
			for (StockInfo2 obj : targetList) {
				if (obj.getName().equals(cacheName)) {
					boolean found = CommonUtils.fileExists(cacheName);
					if (found)
						obj.setRemark(CommonUtils.toFileUrl(cacheName));
					break;
				}
			}
		}
	}

	/**
	 * Searches advertisements only and sets the label immediately, unlike MACS results, which wait
	 * for applyUpdates.
	 */
	public void updateImage(String cacheName) {
		for (StockInfo2 obj : advertisements) {
			if (obj.getName().equals(cacheName)) {
				boolean found = CommonUtils.fileExists(cacheName);
				if (found)
					obj.setLabel(CommonUtils.toFileUrl(cacheName));
				break;
			}
		}
	}

	/**
	 * Returns the live list; background threads later change the labels of its entries.
	 */
	public List<StockInfo2> getAdvertisements() {
		return advertisements;
	}

	public List<StockInfo2> getMyStockProducts() {
		return myStockProducts;
	}

	/**
	 * Double-checked creation; only the first caller's context is kept, and later contexts are
	 * ignored.
	 */
	public static HomeResourceManager getInstance(Context context) {
		if (instance == null) {
			synchronized (HomeResourceManager.class) {
				if (instance == null) {
					instance = new HomeResourceManager(context);
				}
			}
		}
		return instance;
	}

}
