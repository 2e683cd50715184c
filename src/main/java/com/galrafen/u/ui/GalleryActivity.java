/*
 * Full-screen swipeable gallery of every image URI stored with messages, opening at the image
 * whose URI the intent carries. Each page is a zoomable PhotoView that the image loader fills, and
 * the pages are added to and removed from the pager by the adapter.
 */
package com.galrafen.u.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrafen.u.db.messages.MessagesDBHelper;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class GalleryActivity extends BaseActivity {

    private ViewPager mViewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewPager = new ViewPager(this);

        MessagesDBHelper helper = new MessagesDBHelper();
        // The URIs are read from the messages database on the main thread during onCreate.
        List<String> uris = helper.getImagesUris();

        mViewPager.setAdapter(new GalleryAdapter(uris));

        // indexOf gives -1 when the extra is missing or not in the list, and then the pager stays
        // on the first image.
        int selected = uris.indexOf(getIntent().getStringExtra(Extras.IMG_URI));

        if (selected != -1) {
            mViewPager.setCurrentItem(selected);
        }

        setContentView(mViewPager);
    }

    /**
     * Each page object is its own PhotoView, which is why isViewFromObject compares by identity.
     * Views are added to mViewPager, the only container this adapter serves.
     */
    private class GalleryAdapter extends PagerAdapter {

        private ImageLoader mILoader = ImageLoader.getInstance();
        private List<String> mUris;


        public GalleryAdapter(List<String> uris) {
            this.mUris = uris;
        }

        @Override
        public int getCount() {
            return mUris.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView imageView = new PhotoView(GalleryActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mILoader.displayImage(mUris.get(position), imageView);
            mViewPager.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mViewPager.removeView((PhotoView) object);
        }
    }
}
