package com.valrivio.view.accordion;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bradebex.vcesimulator.R;


/**
 * A component that represents one section of an accordion. It consists of two main parts: header
 * and content. Content is something that is being hidden or shown on user demand.
 */
public class AccordionSectionView extends FrameLayout implements View.OnClickListener {

	/**
	 * A holder to optimize access to section sub views.
	 */
	private static class ViewHolder {

		/**
		 * The container for section content.
		 */
		private ViewGroup contentContainer;
		/**
		 * The container for section header.
		 */
		private ViewGroup headerContainer;
		/**
		 * The title of the section.
		 */
		private TextView sectionTitle;

		/**
		 * Binds a holder to the given view.
		 *
		 * @param view that encapsulates all section sub views.
		 */
		private void bind(final View view) {
			headerContainer = (ViewGroup) view.findViewById(R.id.asv_headerContainer);
			sectionTitle = (TextView) view.findViewById(R.id.asv_sectionTitle);
			contentContainer = (ViewGroup) view.findViewById(R.id.asv_contentContainer);
		}

		/**
		 * Validates a holder. Throws exception if something is wrong (e.g. some sub view is
		 * missing).
		 */
		private void validate() {
			if(headerContainer == null)
				throw new IllegalStateException(
						"View with ID = @id/asv_headerContainer not found in specified layout.");
			if(sectionTitle == null)
				throw new IllegalStateException(
						"View with ID = @id/asv_sectionTitle not found in specified layout.");
			if(contentContainer == null)
				throw new IllegalStateException(
						"View with ID = @id/asv_contentContainer not found in specified layout.");
		}
	}

	/**
	 * Animation that takes care about expanding and collapsing behaviour.
	 */
	private class CollapseExpandAnimation extends Animation {

		/**
		 * Whether the section should expand or collapse.
		 */
		private final boolean expand;
		/**
		 * The initial height of the content container and the change applied over the animation.
		 */
		private final int startHeight, delta;

		/**
		 * Captures the starting height when the animation is created, not when it starts running.
		 * Collapse starts from the current on-screen height and expand always starts from 0.
		 */
		private CollapseExpandAnimation(final boolean expand) {
			setDuration(collapseExpandAnimationDuration);
			this.expand = expand;
			startHeight = expand ? 0 : viewHolder.contentContainer.getHeight();
			int height = 0;
			if(expand) {
				/*
				 * If we expand, then the section contents must be measured!
				 */
				viewHolder.contentContainer.measure(0, 0);
				// A measure spec of 0 is UNSPECIFIED with size 0, so this is the content's natural
				// height with no parent constraint.
				height = viewHolder.contentContainer.getMeasuredHeight();
				// Height is forced to 0 before the container becomes visible, so the first frame
				// does not draw it at full height.
				setContentContainerHeight(0);
				viewHolder.contentContainer.setVisibility(VISIBLE);
			}
			// Expanding content measured at 300px gives startHeight 0 and delta 300. Collapsing
			// from 300px gives startHeight 300 and delta -300.
			delta = height - startHeight;
		}

		/**
		 * Sets a new height in a collapse-expand container.
		 */
		private void setContentContainerHeight(int height) {
			viewHolder.contentContainer.getLayoutParams().height = height;
			viewHolder.contentContainer.requestLayout();
		}

		@Override
		public final CollapseExpandAnimation clone() throws CloneNotSupportedException {
			return(CollapseExpandAnimation) super.clone();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, final Transformation transformation) {
			// With startHeight 300, delta -300 and interpolatedTime 0.5, this sets 300 +
			// round(-150) = 150px.
			setContentContainerHeight(startHeight + Math.round(delta * interpolatedTime));
			// Content is only made GONE after a collapse has finished. An expand leaves it VISIBLE
			// at its last animated height.
			if(interpolatedTime == 1f && !expand) {
				viewHolder.contentContainer.setVisibility(GONE);
			}
		}

		@Override
		public boolean willChangeBounds() {
			// Tells the animation framework that each frame changes the view's bounds.
			return true;
		}
	}

	/**
	 * Flag indicating whether the view has been inflated.
	 */
	private boolean alreadyInflated;
	/**
	 * Specifies how much time it takes to expand or collapse a section.
	 */
	private long collapseExpandAnimationDuration;
	/**
	 * Flag indicating whether the section is expanded or collapsed.
	 */
	private boolean isExpanded;
	/**
	 * Position of this view inside {@link AccordionView}.
	 */
	private int sectionPosition = Integer.MIN_VALUE;
	/**
	 * {@link AccordionView.OnSectionExpandedListener} listener.
	 */
	private AccordionView.OnSectionExpandedListener onSectionExpandedListener;
	/**
	 * {@link ViewHolder} instance.
	 */
	private final ViewHolder viewHolder = new ViewHolder();

	public AccordionSectionView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initialize(attrs);
	}

	public AccordionSectionView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initialize(attrs);
	}

	public AccordionSectionView(final Context context) {
		super(context);
		initialize(null);
	}

	/**
	 * @see AccordionSectionView#setExpanded(boolean expanded, boolean animate)
	 */
	public void collapse(final boolean animate) {
		setExpanded(false, animate);
	}

	/**
	 * @see AccordionSectionView#setExpanded(boolean)
	 */
	public void collapse() {
		collapse(false);
	}

	/**
	 * @see AccordionSectionView#setExpanded(boolean expanded, boolean animate)
	 */
	public void expand(final boolean animate) {
		setExpanded(true, animate);
	}

	/**
	 * @see AccordionSectionView#setExpanded(boolean)
	 */
	public void expand() {
		expand(false);
	}

	/**
	 * Hides the section. It's the same as calling {@code setVisible(false)}.
	 *
	 * @see #setVisible(boolean)
	 */
	public void hide() {
		setVisible(false);
	}

	/**
	 * @return {@code true} if the section is expanded, regardless of whether the section is
	 *         visible.
	 */
	public boolean isExpanded() {
		return isExpanded;
	}

	/**
	 * @return {@code true} if the section is visible.
	 */
	public boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * @see AccordionSectionView#setExpanded(boolean expanded, boolean animate)
	 */
	public void setExpanded(final boolean expanded) {
		setExpanded(expanded, false);
	}

	/**
	 * Expands or collapses the section content, optionally animated, and notifies the listener.
	 * Has no effect if the section is already in the requested state.
	 */
	public void setExpanded(final boolean expanded, final boolean animate) {
		// Requesting the current state does nothing and does not notify the listener.
		if(isExpanded == expanded) return;
		// The flag changes before the animation runs, so isExpanded() reports the target state
		// while the section is still animating.
		isExpanded = expanded;
		if(animate) {
			viewHolder.contentContainer.startAnimation(new CollapseExpandAnimation(expanded));
		} else {
			if(expanded) viewHolder.contentContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			viewHolder.contentContainer.setVisibility(expanded ? VISIBLE : GONE);
		}
		// This only runs once a listener is set. During initialize() there is none yet, and
		// sectionPosition stays Integer.MIN_VALUE until the owning AccordionView assigns it.
		if(onSectionExpandedListener != null) {
			if(expanded) {
				onSectionExpandedListener.onSectionExpanded(sectionPosition);
			} else {
				onSectionExpandedListener.onSectionCollapsed(sectionPosition);
			}
		}
	}

	/**
	 * @see AccordionSectionView#setExpanded(boolean expanded, boolean animate)
	 */
	public void toggle(final boolean animate) {
		setExpanded(!isExpanded, animate);
	}

	/**
	 * Toggles the section. Expanded section is going to be collapsed and collapsed section is going
	 * to be expanded.
	 *
	 * @see #setExpanded(boolean)
	 * @see #isExpanded()
	 * @see AccordionSectionView#expand()
	 * @see AccordionSectionView#collapse()
	 */
	public void toggle() {
		toggle(false);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The first child is the section layout inflated in initialize(). Any later child, such as
		// one declared inside the section in XML, goes into the content container with the index
		// and params it came with.
		if(getChildCount() == 0) {
			super.addView(child, index, params);
		} else if(getChildCount() > 1) {
			throw new IllegalStateException("AccordionSectionView can have only one child.");
		} else {
			viewHolder.contentContainer.addView(child, index, params);
		}
	}

	@Override
	public void onClick(final View view) {
		// A header click always toggles with animation.
		toggle(true);
	}

	/**
	 * @param onSectionExpandedListener
	 *            the onSectionExpandedListener to set
	 */
	public void setOnSectionExpandedListener(final AccordionView.OnSectionExpandedListener onSectionExpandedListener) {
		this.onSectionExpandedListener = onSectionExpandedListener;
	}

	/**
	 * Sets the position of this view. Cannot be manually set from the code of the outside world.
	 *
	 * @param sectionPosition
	 *            the position to set
	 */
	void setSectionPosition(final int sectionPosition) {
		this.sectionPosition = sectionPosition;
	}

	/**
	 * Sets the visibility of the section.
	 *
	 * @param visible
	 *            if {@code true} then the section becomes visible, otherwise it gets
	 *            {@link View#GONE}
	 * @see #hide()
	 * @see #show()
	 */
	public void setVisible(boolean visible) {
		setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * Shows the section. It's the same as calling {@code setVisible(true)}.
	 *
	 * @see #setVisible(boolean)
	 */
	public void show() {
		setVisible(true);
	}

	private void initialize(final AttributeSet attrs) {
		// Inflation and binding run at most once per instance.
		if(alreadyInflated) return;
		alreadyInflated = true;
		String titleString = null;
		int contentViewResID = 0;
		if(attrs != null) {
			// Index 0 is read as the animation duration, 1 as the title, 2 as the initial expanded
			// flag and 3 as the content layout.
			final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AccordionSectionView);
			collapseExpandAnimationDuration = typedArray.getInteger(0, 0);
			// Negative durations are clamped to 0. With the default of 0, the animation completes
			// immediately.
			if(collapseExpandAnimationDuration < 0) collapseExpandAnimationDuration = 0;
			titleString = typedArray.getString(1);
			isExpanded = typedArray.getBoolean(2, false);
			contentViewResID = typedArray.getResourceId(3, 0);
			typedArray.recycle();
		}
		// A layout resource is required. With no attributes, such as from the Context-only
		// constructor, this always throws.
		if(contentViewResID > 0) {
			View.inflate(getContext(), contentViewResID, this);
			viewHolder.bind(this);
			// Throws IllegalStateException naming the first required id the layout lacks.
			viewHolder.validate();
		} else {
			throw new IllegalStateException("Layout resource not specified.");
		}
		// A null title keeps whatever text the layout already gives the title view.
		if(titleString != null) viewHolder.sectionTitle.setText(titleString);
		viewHolder.contentContainer.setVisibility(isExpanded ? VISIBLE : GONE);
		// Only the header reacts to clicks, not the content.
		viewHolder.headerContainer.setOnClickListener(this);
	}

}
