/*
 * Displays one exhibit image, passed in as a Parcelable argument, in a zoomable image view.
 * onBeforeViewsInitialized reads the image and creates a bitmap kept in imageBitmap, which
 * onDestroy recycles unless it is null or already recycled. Scale changes are forwarded to the
 * host activity, which must be an AbstractExhibitsActivity, to turn swipe blocking on or off.
 */
package com.bradebex.vcesimulator.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.bradebex.vcesimulator.R;
import com.bradebex.vcesimulator.activity.exhibit.AbstractExhibitsActivity;
import com.bradebex.vcesimulator.view.ZoomImageView;
import com.valrivio.util.viewinjector.InjectView;
import com.welritix.utilsdk.exam.image.Image;

import unnamed.DatabaseResult;

public class ExhibitFragment extends BaseFragment {
    private static final String EXTRA_IMAGE = "image";
    /**
     * Scale above which swipes are blocked: 1.2 blocks them, while 1.15 or 1.0 lets them through.
     */
    private static final float MIN_SCALE_FACTOR_TO_BLOCK_SWIPE_EVENTS = 1.15f;

    private final ViewHolder viewHolder = new ViewHolder();

    private Image image;
    private Bitmap imageBitmap;

    /**
     * Builds the new fragment instance.
     *
     * @param image the image
     * @return the fragment instance.
     */
    public static ExhibitFragment build(Image image) {
        ExhibitFragment fragment = new ExhibitFragment();
        Bundle args = new Bundle();
        // The image travels in the arguments, so it is restored with the fragment.
        args.putParcelable(EXTRA_IMAGE, image);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_exhibit;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object getViewHolder() {
        return viewHolder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBeforeViewsInitialized(DatabaseResult<Bundle> savedInstanceState) {
        image = getArguments().getParcelable(EXTRA_IMAGE);
        imageBitmap = image.createBitmap();
    }

    /**
     * On destroy.
     */
    @Override
    public void onDestroy() {
        // Checking isRecycled keeps the same bitmap from being recycled twice.
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            imageBitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setupListeners() {
        // Called on every scale change, so blocking is switched off again as soon as the zoom
        // drops back to 1.15 or below.
        ViewHolder.getExhibitImage(viewHolder).setOnScaleFactorChangedListener(scaleFactor -> ((AbstractExhibitsActivity) getActivity()).setShouldBlockSwipeEvents(scaleFactor > MIN_SCALE_FACTOR_TO_BLOCK_SWIPE_EVENTS));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setupViews() {
        // The view gets the result of its own createBitmap call on the image.
        ViewHolder.getExhibitImage(viewHolder).setImageBitmap(image.createBitmap());
    }

    /**
     * The exhibit view holder.
     */
    private static class ViewHolder {
        @InjectView(R.id.exhibitImage)
        private ZoomImageView exhibitImage;

        /**
         * Gets the exhibit image.
         *
         * @param viewHolder the view holder.
         * @return the exhibit image.
         */
        static ZoomImageView getExhibitImage(ViewHolder viewHolder) {
            return viewHolder.exhibitImage;
        }
    }

}
