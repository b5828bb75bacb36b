/*
 * Caches Bitmaps by string key in two tiers: a byte-limited list of strong references and a map of
 * SoftReferences that the garbage collector may clear under memory pressure. setBitmap puts each
 * bitmap in both tiers and evicts the oldest list items until the new one fits under maxCacheSize.
 * getBitmap looks in the list first, then the soft map, and stores any hit again so it becomes the
 * newest list item. Every state change happens while holding the lock on imageCacheSoft.
 * setMaxCacheSize should be called first, because the limit starts at 0 and until then each
 * setBitmap evicts every earlier list item.
 */
package com.health.client.doctor.engine.manager;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.health.client.doctor.utils.Utils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("NewApi")
public class ImageCacheMgr
{

    private static final String TAG = ImageCacheMgr.class.getSimpleName();
    /**
     * A key stays here until destroyCache or clearEmptyCache; entries evicted from the list can
     * still be found here while their bitmap has not been collected.
     */
    private Hashtable<String, SoftReference<Bitmap>> imageCacheSoft =
            new Hashtable<String, SoftReference<Bitmap>>();

    /**
     * Ordered oldest first: eviction removes index 0, new or re-accessed items are added at the
     * end, and setBitmap keeps at most one item per key.
     */
    private List<CacheItem> imageCacheList = new ArrayList<ImageCacheMgr.CacheItem>();
    /**
     * Limit in bytes for the strong list, set by setMaxCacheSize.
     */
    private int maxCacheSize = 0;
    /**
     * Sum of getBitmapCacheSize over the items in imageCacheList; each add and remove adjusts it
     * so eviction can compare it with maxCacheSize.
     */
    private int totalCachedSize = 0;

    /**
     * Pairs a key with a strong reference to its bitmap, so list items are not cleared by the
     * collector.
     */
    private class CacheItem
    {
        private Bitmap bitmap;

        private String key;

        public Bitmap getBitmap()
        {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap)
        {
            this.bitmap = bitmap;
        }

        public String getKey()
        {
            return key;
        }

        public void setKey(String key)
        {
            this.key = key;
        }

    }

    public int getBitmapCacheSize(Bitmap bitmap)
    {
        // A null bitmap counts as 0 bytes; below API level 12 getByteCount is not available, so
        // rowBytes times height gives the pixel byte size instead.
        if (bitmap == null)
        {
            return 0;
        }
        if (Build.VERSION.SDK_INT < 12)
        {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
        else
        {
            return bitmap.getByteCount();
        }
    }

    public int getMaxCacheSize()
    {
        return maxCacheSize;
    }

    /**
     * 设置最大缓存大小： 取屏幕、ROM和运行时内存估算值中的最小值
     * */
    public void setMaxCacheSize(int screenWidth)
    {
        // Example: width 1080 gives 96, a 4096 MB ROM gives 96 and a 256 MB heap limit gives 64,
        // so byStorage is 96 and maxCacheSize becomes min(64, 96) * 1024 * 1024 = 67108864 bytes.
        int byScreen = getMaxCacheSizeByScreen(screenWidth);
        int byRom = getMaxCacheSizeByRom();
        int byRuntime = getMaxCacheSizeByRuntime();
        int byStorage = 0;

        // getMaxCacheSizeByScreen never returns less than 4, so one of the first two branches
        // always runs and byStorage ends up positive.
        if (byScreen > 0 && byRom > 0)
        {
            byStorage = Math.min(byScreen, byRom);
        }
        else if (byScreen > 0)
        {
            byStorage = byScreen;
        }
        else if (byRom > 0)
        {
            byStorage = byScreen;
        }

        // The values are megabytes until they are multiplied here; because byStorage is at most
        // 96, the chosen product stays within int range.
        if (byStorage > 0 && byRuntime > 0)
        {
            maxCacheSize = Math.min(byRuntime, byStorage) * 1024 * 1024;
        }
        else if (byStorage > 0)
        {
            maxCacheSize = byStorage * 1024 * 1024;
        }
        else if (byRuntime > 0)
        {
            maxCacheSize = byRuntime * 1024 * 1024;
        }
    }

    /**
     * 根据分辨率预留空间(单位M)
     */
    private int getMaxCacheSizeByScreen(int screenWidth)
    {
        int result = 0;
        // Widths are checked from the top down; for example, 800 falls in the 720 to 1079 band and
        // gets 48, and anything under 320 gets 4.
        if (screenWidth >= 1080)
        { // 预留96M
            result = 96;
        }
        else if (screenWidth >= 720 && screenWidth < 1080)
        {// 预留48M
            result = 48;
        }
        else if (screenWidth >= 480 && screenWidth < 720)
        {// 预留16M
            result = 16;
        }
        else if (screenWidth >= 320 && screenWidth < 480)
        {// 预留8M
            result = 8;
        }
        else
        {
            result = 4;
        }

        return result;
    }

    /**
     * 根据ROM大小预留空间(单位M)
     */
    private int getMaxCacheSizeByRom()
    {
        int result = 0;
        // Total ROM bytes from Utils, converted to whole megabytes; a result of 0 or less leaves
        // the estimate at 0.
        long totalSizeM = Utils.getRomTotalSize() / (1024 * 1024);
        if (totalSizeM > 0)
        {
            // Example: 1536 MB falls in the 1024 to 2047 band and gives 48.
            if (totalSizeM >= 2 * 1024)
            { // 预留: 96M
                result = 96;
            }
            else if (totalSizeM >= 1024 && totalSizeM < 2 * 1024)
            {// 预留: 48M
                result = 48;
            }
            else if (totalSizeM >= 512 && totalSizeM < 1 * 1024)
            {// 预留：16M
                result = 16;
            }
            else if (totalSizeM >= 256 && totalSizeM < 512)
            {// 预留；4M
                result = 4;
            }
            else
            {
                result = 2;
            }
        }

        return result;
    }

    /**
     * 根据运行时分配内存的大小(单位M)
     */
    private int getMaxCacheSizeByRuntime()
    {
        // A quarter of the heap the VM may grow to, in megabytes; a 256 MB limit gives 64.
        return (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024 / 4);// 最大内存的1/4
    }

    /**
     * 释放一半缓存
     */
    public void releaseHalfCache()
    {
        synchronized (imageCacheSoft)
        {
        // Removes the oldest list items until at least half the cached bytes are gone: with items
        // of 3, 3 and 4 MB, need starts at 5, drops to 2 and then to -1, leaving 4 MB. The soft
        // map entries stay, so getBitmap may still return these bitmaps.
        int needFreeCacheSize = totalCachedSize / 2;

        while (needFreeCacheSize > 0 && imageCacheList != null && imageCacheList.size() != 0)
        {
            CacheItem cacheItem = imageCacheList.remove(0);
            if (cacheItem != null)
            {
                int cacheSize = getBitmapCacheSize(cacheItem.getBitmap());
                totalCachedSize = totalCachedSize - cacheSize;
                needFreeCacheSize = needFreeCacheSize - cacheSize;
            }
        }
        }
    }

    public Bitmap getBitmap(String key)
    {
        synchronized (imageCacheSoft)
        {
            // The strong list is checked first; the soft map is consulted only on a miss, and its
            // reference may already have been cleared.
            Bitmap bitmap = getFromImageCacheList(key);
            if (bitmap == null)
            {
                SoftReference<Bitmap> softBmp = imageCacheSoft.get(key);
                if (softBmp != null)
                {
                    bitmap = softBmp.get();
                }
            }

            if (bitmap != null)
            {
                // Storing the hit again moves it to the end of the list so it is evicted last, and
                // may evict older items to make room; the lock is reentrant, so this nested call
                // does not block.
                setBitmap(key, bitmap);
            }

            return bitmap;
        }
    }

    private Bitmap getFromImageCacheList(String key)
    {
        try
        {
            // Linear scan from oldest to newest. Items with a null or empty key are skipped, and
            // any exception is swallowed and treated as a miss.
            Iterator<CacheItem> iterator = imageCacheList.iterator();
            CacheItem cacheItem;
            while (iterator.hasNext())
            {
                cacheItem = iterator.next();
                if (cacheItem != null && !TextUtils.isEmpty(cacheItem.getKey())
                        && cacheItem.getKey().equals(key))
                {
                    return cacheItem.getBitmap();
                }
            }
        }
        catch (Exception e)
        {

        }

        return null;
    }

    /**
     * 移除指定key的缓存.
     */
    private void removeImageCache(String key)
    {
        // Called by setBitmap under the lock before the new item is appended, which keeps each key
        // in the list at most once.
        if (imageCacheList == null || imageCacheList.size() == 0)
        {
            return;
        }

        try
        {
            CacheItem cacheItem;
            // Scans from the newest end and stops at the first match, subtracting its size so
            // totalCachedSize stays equal to the list's bytes.
            for (int i = imageCacheList.size() - 1; i >= 0; i--)
            {
                cacheItem = imageCacheList.get(i);
                if (cacheItem != null && !TextUtils.isEmpty(cacheItem.getKey())
                        && cacheItem.getKey().equals(key))
                {
                    imageCacheList.remove(i);
                    totalCachedSize = totalCachedSize - getBitmapCacheSize(cacheItem.getBitmap());
                    break;
                }
            }
        }
        catch (Exception e)
        {
            return;
        }

    }

    public void setBitmap(String key, Bitmap bitmap)
    {
        synchronized (imageCacheSoft)
        {
            // The soft entry is replaced every time, so it points at the latest bitmap stored for
            // the key.
            imageCacheSoft.put(key, new SoftReference<Bitmap>(bitmap));

            removeImageCache(key);// 清除旧缓存

            // Bytes that must be freed for the new bitmap to fit; with a 64 MB limit, 60 MB cached
            // and an 8 MB bitmap this is 4 MB, so the oldest items are removed until it drops to 0
            // or below.
            int needFreeCacheSize =
                    totalCachedSize + getBitmapCacheSize(bitmap) - maxCacheSize;

            while (needFreeCacheSize > 0 && imageCacheList.size() != 0)
            {
                try
                {
                    CacheItem cacheItem = imageCacheList.remove(0);
                    if (cacheItem != null)
                    {
                        int cacheSize = getBitmapCacheSize(cacheItem.getBitmap());
                        totalCachedSize = totalCachedSize - cacheSize;
                        needFreeCacheSize = needFreeCacheSize - cacheSize;
                    }
                }
                catch (Exception e)
                {

                }
            }

            // The new item is appended even when it alone exceeds maxCacheSize, after the list has
            // been emptied, so totalCachedSize can end up above the limit.
            CacheItem cacheItem = new CacheItem();
            cacheItem.setBitmap(bitmap);
            cacheItem.setKey(key);
            imageCacheList.add(cacheItem);
            totalCachedSize += getBitmapCacheSize(bitmap);
        }
    }

    public void destroyCache()
    {
        synchronized (imageCacheSoft)
        {
            // Values are copied before the map is cleared, then each live bitmap that is not yet
            // recycled is recycled. List bitmaps are also map values, so the list is simply
            // cleared afterwards, and code still holding one of these bitmaps can no longer draw
            // it.
            ArrayList<SoftReference<Bitmap>> list =
                    new ArrayList<SoftReference<Bitmap>>(imageCacheSoft.values());
            imageCacheSoft.clear();
            Iterator<SoftReference<Bitmap>> iterator = list.iterator();

            if (iterator != null)
            {
                while (iterator.hasNext())
                {
                    SoftReference<Bitmap> ref = iterator.next();
                    if (ref != null && ref.get() != null && !ref.get().isRecycled())
                    {
                        ref.get().recycle();
                    }
                }
            }

            imageCacheList.clear();
            totalCachedSize = 0;
        }
    }

    public void clearEmptyCache()
    {
        // Rebuilds the map with only the entries whose referent is still alive, dropping keys
        // whose bitmap the collector has cleared; the strong list is left untouched.
        Hashtable<String, SoftReference<Bitmap>> imageCache =
                new Hashtable<String, SoftReference<Bitmap>>();

        synchronized (imageCacheSoft)
        {
            Set<Map.Entry<String, SoftReference<Bitmap>>> set = imageCacheSoft.entrySet();

            if (set != null)
            {
                Iterator<Map.Entry<String, SoftReference<Bitmap>>> it = set.iterator();

                if (it != null)
                {
                    Map.Entry<String, SoftReference<Bitmap>> entry;
                    String key;
                    SoftReference<Bitmap> value;

                    while (it.hasNext())
                    {
                        entry = it.next();
                        if (entry != null)
                        {
                            key = entry.getKey();
                            value = entry.getValue();
                            if (value != null && value.get() != null)
                            {
                                imageCache.put(key, value);
                            }
                        }
                    }
                }
            }

            imageCacheSoft.clear();
            imageCacheSoft.putAll(imageCache);
        }

        // Runs after the lock is released; it only asks the VM to collect, which may clear more
        // soft references.
        System.gc();
    }
}
