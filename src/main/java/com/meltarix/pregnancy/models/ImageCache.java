package com.meltarix.pregnancy.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.meltarix.pregnancy.BabyStepApp;
import com.meltarix.pregnancy.events.ImageDownloadedEvent;
import com.meltarix.pregnancy.events.bus.EventBus;
import com.meltarix.pregnancy.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Simple utility for loading, downloading, and caching images provided
 * by third-party services.
 */
public class ImageCache {
    private static final String TAG = "ImageCache";

    private static final String SCALED_CACHE_SUFFIX = "_scaled_";
    private static final String YOUTUBE_CACHE_ALBUM = "YoutubeImageCache";
    private static final String EXTENSION_JPEG = ".jpg";
    private static final String EXTENSION_PNG = ".png";
    private static final String EXTENSION_NONE = "";

    private static final String YOUTUBE_THUMBNAIL_URL = "http://img.youtube.com/vi/%1$s/0.jpg";

    /**
     * Path layout is directory, separator, then name plus extension, e.g. "<cache dir>/abc.jpg"
     * for image name "abc".
     */
    private static final String IMAGE_CACHE_PATH = "%1$s" + File.separator + "%2$s%3$s";

    // 4 MB Cache
    private static final LruCache<String, Bitmap> s_loadedCache =
            new LruCache<String, Bitmap>(4 * 1024 * 1024) {
                // Entries are sized in bytes, so the limit is 4,194,304 bytes. One 1000x1000
                // ARGB_8888 bitmap takes 4,000,000 bytes and nearly fills it, evicting older
                // entries.
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    /**
     * Downloads one image to its cache file on a background thread. The result is reported only
     * through ImageDownloadedEvent, never by return value.
     */
    private static class AsyncImageDownloader extends AsyncTask<Void, Void, Void> {
        private ImageType m_imageType;
        private String m_imageName;

        public AsyncImageDownloader(ImageType imageType, String imageName) {
            m_imageType = imageType;
            m_imageName = imageName;
        }

        @Override
        protected Void doInBackground(final Void... unused) {
            HttpURLConnection urlConnection = null;
            InputStream urlStream = null;
            FileOutputStream fileOutput = null;

            // Download the image.
            try {
                // Any failure here is logged and swallowed, so callers learn of success only from
                // the event.
                URL url = new URL(m_imageType.getDownloadUrl(m_imageName));
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.connect();

                urlStream = urlConnection.getInputStream();

                // Write it to the cache directory.
                File cacheFile = new File(m_imageType.getFilePath(m_imageName));
                // FileOutputStream truncates an existing file, so a re-download replaces the old
                // bytes rather than appending to them.
                if(!cacheFile.exists()) {
                    cacheFile.createNewFile();
                }
                fileOutput = new FileOutputStream(cacheFile);
                byte[] buffer = new byte[1024];
                int bytesRead = 0;
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while((bytesRead = urlStream.read(buffer)) != -1) {
                    fileOutput.write(buffer, 0, bytesRead);
                }
            } catch(MalformedURLException m) {
                Log.wtf(TAG, m.getMessage());
            } catch(IOException i) {
                Log.wtf(TAG, i.getMessage());
                // A copy cut off partway is no image: drop it, so the next request downloads again.
                if(fileOutput != null) {
                    new File(m_imageType.getFilePath(m_imageName)).delete();
                }
            } catch(Exception e) {
                Log.wtf(TAG, e.getMessage());
            } finally {
                // Each close is attempted even if the previous one failed, because each error is
                // caught on its own.
                if(urlConnection != null) {
                    urlConnection.disconnect();
                }
                if(urlStream != null) {
                    try {
                        urlStream.close();
                    } catch(IOException ignored) { }
                }
                if(fileOutput != null) {
                    try {
                        fileOutput.close();
                    } catch(IOException ignored) { }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void unused) {
            // Notify clients to the change.
            if(m_imageType.imageExists(m_imageName)) {
                EventBus.get().post(new ImageDownloadedEvent(m_imageType, m_imageName));
            }
        }
    }

    /**
     * Image type definitions.
     */
    public enum ImageType {
        /**
         * The URL's %1$s is replaced with the image name in getDownloadUrl.
         */
        YouTube(YOUTUBE_THUMBNAIL_URL, YOUTUBE_CACHE_ALBUM, EXTENSION_JPEG);

        private String m_url;
        private String m_album;
        private String m_extension;

        ImageType(final String url, final String album, final String extension) {
            m_url = url;
            m_album = album;
            m_extension = extension;
        }

        /**
         * @return The cache folder for this image type.
         */
        public File getCacheDirectory() {
            // Called on every path lookup, so the folder is recreated if it was removed.
            File imageDir = new File(
                    BabyStepApp.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    m_album);
            if(!imageDir.exists()) {
                imageDir.mkdirs();
            }
            return imageDir;
        }

        public ArrayList<String> getImageNames() {
            File imageDir = getCacheDirectory();
            File[] images = imageDir.listFiles();
            ArrayList<String> imagePaths = new ArrayList<String>();
            if(images != null) {
                int numImages = images.length;
                for(int i = 0; i < numImages; i++) {
                    String curName = images[i].getName();
                    // Expects every file in the folder to end with this type's extension. For
                    // example, "abc.jpg" yields "abc".
                    curName = curName.substring(0, curName.lastIndexOf(m_extension));
                    imagePaths.add(curName);
                }
            }
            return imagePaths;
        }

        /**
         * @return The full file path, including directory and extension, for the
         *         given image name for this image type.
         */
        public String getFilePath(final String imageName) {
            // Example: name "abc" gives "<cache dir>/abc.jpg". This full path also serves as the
            // in-memory cache key.
            return String.format(IMAGE_CACHE_PATH, getCacheDirectory().getAbsoluteFile(),
                    imageName, m_extension);
        }

        /**
         * @return True if the given image name has been downloaded and exists in the cache.
         */
        public boolean imageExists(final String imageName) {
            File imageFile = new File(getFilePath(imageName));
            return imageFile.exists();
        }

        /**
         * @return An image matching the given image type and name, or null if no such image exists.
         *         If the image is not in the cache, it will be downloaded asynchronously and cached
         *         locally. Null can be eventually returned.
         */
        public Bitmap getImage(final String imageName) {
            String filePath = getFilePath(imageName);
            Bitmap image = s_loadedCache.get(filePath);
            // On a miss with no file on disk, this returns null and starts a download. Call again
            // after ImageDownloadedEvent to get the bitmap.
            if(image == null) {
                if(!imageExists(imageName)) {
                    if(!TextUtils.isEmpty(m_url)) {
                        new AsyncImageDownloader(this, imageName).execute();
                    }
                } else {
                    // A file that fails to decode returns null and is not cached, so the next call
                    // retries the decode.
                    image = BitmapFactory.decodeFile(getFilePath(imageName));
                    if(image != null) {
                        s_loadedCache.put(filePath, image);
                    }
                }
            }
            return image;
        }

        /**
         * @return An image matching the given image type and name, or null if no such image exists.
         *         If the image is not in the cache, it will be downloaded asynchronously and cached
         *         locally. Null can be eventually returned. The returned image will be a "close" to
         *         an image matching the desired width and height, but not guaranteed to match directly.
         */
        public Bitmap getScaledImage(final String imageName, final int desiredWidth, final int desiredHeight) {
            String filePath = getFilePath(imageName);
            // Scaled copies get their own key per size, e.g. path + "_scaled_200_100", so they
            // never replace the full-size entry.
            String scaledFilePath = filePath + SCALED_CACHE_SUFFIX
                                             + desiredWidth + "_" + desiredHeight;
            Bitmap image = s_loadedCache.get(scaledFilePath);
            if(image == null) {
                if(!imageExists(imageName)) {
                    if(!TextUtils.isEmpty(m_url)) {
                        new AsyncImageDownloader(this, imageName).execute();
                    }
                } else {
                    image = ImageUtils.loadImage(filePath, desiredWidth, desiredHeight);
                    if(image != null) {
                        s_loadedCache.put(scaledFilePath, image);
                    }
                }
            }
            return image;
        }

        /**
         * Clears the image from the in-memory cache, if present.
         *
         * @param imageName the name of the image
         */
        public void invalidateCache(final String imageName) {
            // The full-size key goes, and so does each scaled copy stored under a "_scaled_" key.
            s_loadedCache.remove(getFilePath(imageName));
            for(String key : s_loadedCache.snapshot().keySet()) {
                if(key.startsWith(getFilePath(imageName) + SCALED_CACHE_SUFFIX)) {
                    s_loadedCache.remove(key);
                }
            }
        }

        /**
         * @return true if the image at the given name is in the cache
         */
        public boolean isCached(final String imageName) {
            // Checks only the full-size entry. A scaled copy alone does not count. The lookup also
            // marks the entry as recently used.
            return s_loadedCache.get(getFilePath(imageName)) != null;
        }

        /**
         * Removes the image from the file system.
         *
         * @param imageName the name of the image
         * @return true if the file was deleted, false otherwise.
         */
        public boolean removeImage(final String imageName) {
            final String filePath = getFilePath(imageName);
            final File imageFile = new File(filePath);
            boolean deleted = false;
            if (imageFile.exists()) {
                // remove from cache
                invalidateCache(imageName);

                deleted = imageFile.delete();
            }
            return deleted;
        }

        /**
         * @return The formatted download URL for the given image name.
         */
        public String getDownloadUrl(final String imageName) {
            return String.format(m_url, imageName);
        }
    }
}
