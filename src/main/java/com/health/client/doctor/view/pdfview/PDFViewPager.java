/*
 * Keeps one open file descriptor and PdfRenderer, plus a cache of page bitmaps, and releases all
 * of them together in close when the view leaves the window. The adapter asks renderPage for a
 * page only when the pager instantiates it, and stores the result in PageBitmaps. destroyItem
 * recycles the bitmap as soon as the pager lets go of that page. A null renderer is the failure
 * state throughout, and the adapter then reports a single page that shows a message.
 */
package com.health.client.doctor.view.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * Shows a PDF file one page at a time; swiping turns the page. Pages are drawn with
 * android.graphics.pdf.PdfRenderer at the screen's width, only while they are near the shown one.
 * A file that cannot be opened (or a platform without a PDF engine) gives one page saying so.
 */
public class PDFViewPager extends ViewPager {

    private static final String TAG = "PDFViewPager";

    private ParcelFileDescriptor mFileDescriptor;
    private PdfRenderer mRenderer;
    private final PageBitmaps mBitmaps = new PageBitmaps();

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor opens a file and sets the adapter; the XML constructor leaves the
     * pager empty. open must run before setAdapter, because the adapter's page count reads
     * mRenderer.
     */
    public PDFViewPager(Context context, String pdfPath) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        open(pdfPath);
        setAdapter(new PdfPagerAdapter());
    }

    private void open(String pdfPath) {
        try {
            mFileDescriptor = ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY);
            mRenderer = new PdfRenderer(mFileDescriptor);
        } catch (IOException | RuntimeException | LinkageError e) {
            // LinkageError: the platform has no PDF engine (as on a JVM host without pdfium).
            Log.e(TAG, "cannot open " + pdfPath, e);
            // Closes the descriptor when it opened but the renderer failed, and leaves both fields
            // null for the adapter's error page.
            close();
        }
    }

    private void close() {
        // Bitmaps are recycled before the renderer closes. mRenderer ends as null, so any later
        // renderPage call returns null.
        mBitmaps.clear();
        if (mRenderer != null) {
            try {
                mRenderer.close();
            } catch (RuntimeException e) {
                // already closed
            }
            mRenderer = null;
        }
        if (mFileDescriptor != null) {
            try {
                mFileDescriptor.close();
            } catch (IOException e) {
                // ignore
            }
            mFileDescriptor = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        close();
    }

    /** Draws the page as a white-backed bitmap as wide as the screen; null if it cannot. */
    private Bitmap renderPage(int index) {
        if (mRenderer == null) {
            return null;
        }
        PdfRenderer.Page page = null;
        try {
            page = mRenderer.openPage(index);
            int width = getResources().getDisplayMetrics().widthPixels;
            // Keeps the page's aspect ratio at screen width: a 612×792 page on a 1080px screen
            // gives 1080 × 792 / 612 = 1397 in integer math. Both max(1, …) guards stop a
            // zero-sized page from dividing by zero or producing an empty bitmap.
            int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // PdfRenderer draws over the bitmap's existing pixels, so the bitmap is filled white
            // first; otherwise unpainted areas would stay transparent.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } catch (RuntimeException | LinkageError e) {
            Log.e(TAG, "cannot render page " + index, e);
            return null;
        } finally {
            // The page is closed in every outcome, because PdfRenderer allows only one open page
            // at a time and the next openPage would fail.
            if (page != null) {
                page.close();
            }
        }
    }

    /** Rendered pages by index. */
    private static class PageBitmaps implements BitmapContainer {
        private final SparseArray<Bitmap> mPages = new SparseArray<Bitmap>();

        void put(int key, Bitmap bitmap) {
            mPages.put(key, bitmap);
        }

        @Override
        public void clear() {
            // Recycling frees each bitmap's pixel memory at once, without waiting for garbage
            // collection.
            for (int i = 0; i < mPages.size(); i++) {
                mPages.valueAt(i).recycle();
            }
            mPages.clear();
        }

        @Override
        public Bitmap get(int key) {
            return mPages.get(key);
        }

        @Override
        public void remove(int key) {
            // Null means the page was never cached because rendering failed, so there is nothing
            // to recycle.
            Bitmap bitmap = mPages.get(key);
            if (bitmap != null) {
                bitmap.recycle();
                mPages.remove(key);
            }
        }
    }

    private class PdfPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Without a renderer the count is still one, so the error message has a page to appear
            // on.
            return mRenderer == null ? 1 : mRenderer.getPageCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mRenderer == null) {
                TextView textView = new TextView(container.getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setText("无法打开PDF文件");
                container.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return textView;
            }
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(Color.WHITE);
            Bitmap bitmap = mBitmaps.get(position);
            if (bitmap == null) {
                bitmap = renderPage(position);
                // A failed render is not cached, so the page is tried again the next time it is
                // instantiated; until then the ImageView stays empty.
                if (bitmap != null) {
                    mBitmaps.put(position, bitmap);
                }
            }
            imageView.setImageBitmap(bitmap);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The ImageView drops its bitmap before the bitmap is recycled, so it is never asked
            // to draw a recycled bitmap.
            if (object instanceof ImageView) {
                ((ImageView) object).setImageBitmap(null);
                mBitmaps.remove(position);
            }
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
