package com.valrivio.view.accordion;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import com.bradebex.vcesimulator.R;

/**
 * A container that acts like a classic accordion, that is only one section can be expanded at the
 * same time.
 */
public class AccordionView extends LinearLayout {

	/**
	 * One instance is attached to each section. It keeps the single-expanded rule and forwards
	 * events to the user's listener.
	 */
	private class SectionExpandedListener implements OnSectionExpandedListener {

		@Override
		public void onSectionCollapsed(final int sectionPosition) {
			if(onSectionExpandedListener != null)
				onSectionExpandedListener.onSectionCollapsed(sectionPosition);
		}

		@Override
		public void onSectionExpanded(final int sectionPosition) {
			// The other sections are collapsed first, so the user's listener gets their
			// onSectionCollapsed calls before this onSectionExpanded. Sections that are already
			// collapsed are no-ops and fire nothing.
			collapseAllSectionsExceptOne(sectionPosition);
			if(onSectionExpandedListener != null)
				onSectionExpandedListener.onSectionExpanded(sectionPosition);
		}
	}

	/**
	 * Listener that is notified when a section gets expanded or collapsed.
	 */
	public interface OnSectionExpandedListener {

		/**
		 * This method is called when the specified section gets collapsed.
		 *
		 * @param sectionPosition
		 *            the position of the section that has been collapsed.
		 */
		void onSectionCollapsed(int sectionPosition);

		/**
		 * This method is called when the specified section gets expanded.
		 *
		 * @param sectionPosition
		 *            the position of the section that has been expanded.
		 */
		void onSectionExpanded(int sectionPosition);
	}

	/**
	 * The key that is used to store the position of expanded section in
	 * {@link #onSaveInstanceState()} method.
	 */
	private static final String INSTANCE_STATE_EXPANDED_SECTION_POSITION = "expanded_section_position";
	/**
	 * The key that is used to store the super instance state in {@link #onSaveInstanceState()}
	 * method.
	 */
	private static final String INSTANCE_STATE_SUPER_INSTANCE_STATE = "super_instance_state";
	/**
	 * Returned when no section is expanded. It is also the value saved in instance state for that
	 * case.
	 */
	public static final int NO_SECTION = -1;
	/**
	 * Flag indicating whether the view has been initialized.
	 */
	private boolean alreadyInitialized;
	/**
	 * {@link OnSectionExpandedListener} listener.
	 */
	private OnSectionExpandedListener onSectionExpandedListener;
	/**
	 * All sections of this view.
	 */
	private final List<AccordionSectionView> sectionViews = new ArrayList<AccordionSectionView>();
	/**
	 * The space between sections.
	 */
	private int verticalSpacing;

	/**
	 * The three-argument LinearLayout constructor exists only from API 11.
	 */
	@TargetApi(VERSION_CODES.HONEYCOMB)
	public AccordionView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initialize(attrs);
	}

	public AccordionView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initialize(attrs);
	}

	public AccordionView(final Context context) {
		super(context);
		initialize(null);
	}

	/**
	 * Calls {@link #collapseAllSections(boolean)} with {@code animate} argument set to {@code false}
	 *
	 * @see #collapseAllSections(boolean)
	 */
	public void collapseAllSections() {
		collapseAllSections(false);
	}

	/**
	 * Collapses all expanded sections of this view.
	 *
	 * @param animate
	 *            if collapse should be animated
	 * @see #hasExpandedSection()
	 */
	public void collapseAllSections(boolean animate) {
		// Only the first expanded section is collapsed, which relies on at most one section being
		// expanded.
		final int expandedSectionPosition = getExpandedSectionPosition();
		if(expandedSectionPosition != AccordionView.NO_SECTION)
			collapseSection(expandedSectionPosition, animate);
	}

	/**
	 * Collapses all sections except the one specified by the position. This method is used when some
	 * of the sections get expanded.
	 *
	 * @param exceptPosition
	 *            the position of the section that should stay expanded. This section is going to be
	 *            ignored when collapsing all sections.
	 */
	private void collapseAllSectionsExceptOne(final int exceptPosition) {
		// Always animated, whether expansion came from a click or from code.
		for(int position = 0; position < sectionViews.size(); ++position)
			if(position != exceptPosition) collapseSection(position, true);
	}

	/**
	 * Calls {@link #collapseSection(int, boolean)} with {@code animate} argument set to
	 * {@code false}
	 *
	 * @see #collapseSection(int, boolean)
	 */
	public void collapseSection(final int position) {
		collapseSection(position, false);
	}

	/**
	 * Collapses the section specified by the position.
	 *
	 * @param position
	 *            the position of the section that should be collapsed.
	 * @param animate
	 *            if collapse should be animated
	 * @see #setSectionExpanded(int, boolean, boolean)
	 */
	public void collapseSection(final int position, final boolean animate) {
		setSectionExpanded(position, false, animate);
	}

	/**
	 * Calls {@link #expandSection(int, boolean)} with {@code animate} argument set to {@code false}
	 *
	 * @see #expandSection(int, boolean)
	 */
	public void expandSection(final int position) {
		expandSection(position, false);
	}

	/**
	 * Expands the section specified by the position.
	 *
	 * @param position
	 *            the position of the section that should be expanded.
	 * @param animate
	 *            if expand should be animated
	 * @see #setSectionExpanded(int, boolean, boolean)
	 */
	public void expandSection(final int position, final boolean animate) {
		setSectionExpanded(position, true, animate);
	}

	/**
	 * Returns the position of the section that is currently being expanded.
	 *
	 * @return the position of the expanded section. If there's no expanded section then {@link #NO_SECTION} is
	 *         returned.
	 * @see #hasExpandedSection()
	 */
	public int getExpandedSectionPosition() {
		// Linear scan that returns the lowest expanded position.
		for(int i = 0; i < getSectionCount(); ++i)
			if(isSectionExpanded(i)) return i;
		return NO_SECTION;
	}

	/**
	 * Returns the number of sections in this view.
	 *
	 * @return the number of sections in this view.
	 */
	public int getSectionCount() {
		return sectionViews.size();
	}

	/**
	 * Returns a section by its position.
	 *
	 * @param position
	 *            the position of the section that we want to return.
	 * @return the section with specified position.
	 * @throws IndexOutOfBoundsException
	 *             if the position is less than zero or not less than {@link #getSectionCount()}
	 */
	public AccordionSectionView getSectionView(final int position) {
		// Position is an index into sectionViews, meaning the order in which sections were added.
		return sectionViews.get(position);
	}

	/**
	 * Tells whether there's some expanded section of this {@link AccordionView}. If there is then
	 * you may want to get its position by calling {@link #getExpandedSectionPosition()}.
	 *
	 * @return {@code true} if there is some expanded section, otherwise {@code false}.
	 */
	public boolean hasExpandedSection() {
		return getExpandedSectionPosition() != NO_SECTION;
	}

	/**
	 * Hides the section specified by the position. Calls {@link #setSectionVisible(int, boolean)}
	 * with {@code visible = false}.
	 *
	 * @see #setSectionVisible(int, boolean)
	 */
	public void hideSection(int position) {
		setSectionVisible(position, false);
	}

	/**
	 * Returns whether the specified section is expanded or no.
	 *
	 * @param position
	 *            the position of the section that we're checking.
	 * @return {@code true} if the section is expanded, {@code false} if it's collapsed.
	 */
	public boolean isSectionExpanded(final int position) {
		final AccordionSectionView sectionView = getSectionView(position);
		return sectionView.isExpanded();
	}

	/**
	 * Returns whether the specified section is visible or no.
	 *
	 * @param position
	 *            the position of the section that we're checking.
	 * @return {@code true} if the section is visible, {@code false} if it's hidden.
	 */
	public boolean isSectionVisible(final int position) {
		final AccordionSectionView sectionView = getSectionView(position);
		return sectionView.isVisible();
	}

	/**
	 * Sections apply their XML expanded flag before any listener is attached, so several may start
	 * expanded. Of those, the last one wins, and the others collapse with animation.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		/* Right after inflation, keep only the last expanded section expanded and collapse the
		 * others.
		 */
		for(int i = sectionViews.size() - 1; i >= 0; --i)
			if(isSectionExpanded(i)) {
				collapseAllSectionsExceptOne(i);
				break;
			}
	}

	@Override
	protected void onRestoreInstanceState(final Parcelable state) {
		// Any state that is not a Bundle was not produced by onSaveInstanceState() here and goes
		// straight to the parent class.
		if(state instanceof Bundle == false) {
			super.onRestoreInstanceState(state);
			return;
		}
		final Bundle bundle = (Bundle) state;
		// The parent's state is unwrapped from the Bundle before restoring this view's own part.
		super.onRestoreInstanceState(bundle.getParcelable(AccordionView.INSTANCE_STATE_SUPER_INSTANCE_STATE));
		// If the key is absent, Bundle.getInt returns 0. A position at or beyond the section count
		// throws IndexOutOfBoundsException.
		final int expandedSectionPosition = bundle.getInt(AccordionView.INSTANCE_STATE_EXPANDED_SECTION_POSITION);
		if(expandedSectionPosition == AccordionView.NO_SECTION) {
			collapseAllSections();
		} else {
			// Expanding through the section fires SectionExpandedListener, which collapses every
			// other section with animation.
			expandSection(expandedSectionPosition);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// Both keys written here must match the keys read in onRestoreInstanceState().
		final Bundle bundle = new Bundle();
		bundle.putParcelable(AccordionView.INSTANCE_STATE_SUPER_INSTANCE_STATE, super.onSaveInstanceState());
		bundle.putInt(AccordionView.INSTANCE_STATE_EXPANDED_SECTION_POSITION, getExpandedSectionPosition());
		return bundle;
	}

	/**
	 * @param onSectionExpandedListener
	 *            the onSectionExpandedListener to set
	 */
	public void setOnSectionExpandedListener(final OnSectionExpandedListener onSectionExpandedListener) {
		this.onSectionExpandedListener = onSectionExpandedListener;
	}

	/**
	 * Calls {@link #setSectionExpanded(int, boolean, boolean)} with {@code animate} argument set to
	 * {@code false}.
	 */
	public void setSectionExpanded(final int sectionPosition, final boolean expanded) {
		setSectionExpanded(sectionPosition, expanded, false);
	}

	/**
	 * Action delegation method to {@link AccordionSectionView#setExpanded(boolean, boolean)}
	 */
	public void setSectionExpanded(final int sectionPosition, final boolean expanded, final boolean animate) {
		final AccordionSectionView sectionView = getSectionView(sectionPosition);
		sectionView.setExpanded(expanded, animate);
	}

	/**
	 * Action delegation method to {@link AccordionSectionView#setVisible(boolean)}
	 */
	public void setSectionVisible(int sectionPosition, boolean visible) {
		final AccordionSectionView sectionView = getSectionView(sectionPosition);
		sectionView.setVisible(visible);
	}

	/**
	 * Shows the section specified by the position. Calls {@link #setSectionVisible(int, boolean)}
	 * with {@code visible = true}.
	 *
	 * @see #setSectionVisible(int, boolean)
	 */
	public void showSection(int position) {
		setSectionVisible(position, true);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Any child that is not an AccordionSectionView is rejected with IllegalStateException.
		if(child instanceof AccordionSectionView == false)
			throw new IllegalStateException("Children views of AccordionView must be of AccordionSectionView type.");
		// Only sections after the first get verticalSpacing as a top margin. With 8px spacing and
		// three sections, the top margins are 0, 8 and 8.
		if(sectionViews.isEmpty()) {
			super.addView(child, index, params);
		} else {
			// Width, height and any margins, weight and gravity of the given params carry over;
			// only the top margin is replaced.
			final LinearLayout.LayoutParams marginLayoutParams = params instanceof LinearLayout.LayoutParams
					? new LinearLayout.LayoutParams((LinearLayout.LayoutParams) params)
					: params instanceof MarginLayoutParams
					? new LinearLayout.LayoutParams((MarginLayoutParams) params) : new LinearLayout.LayoutParams(params);
			marginLayoutParams.topMargin = verticalSpacing;
			super.addView(child, index, marginLayoutParams);
		}
		final AccordionSectionView sectionView = (AccordionSectionView) child;
		// The position is the count at the time of adding, whatever index the child was inserted
		// at.
		sectionView.setSectionPosition(sectionViews.size());
		// Each section gets its own forwarding listener, replacing any listener previously set on
		// it.
		sectionView.setOnSectionExpandedListener(new SectionExpandedListener());
		sectionViews.add(sectionView);
	}

	private void initialize(final AttributeSet attrs) {
		if(alreadyInitialized) return;
		alreadyInitialized = true;
		// Set after the parent constructor, so this overrides any orientation given in XML.
		setOrientation(VERTICAL);
		if(attrs != null) {
			final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AccordionView);
			// Index 0 is the spacing, converted to whole pixels. It defaults to 0 when absent.
			verticalSpacing = typedArray.getDimensionPixelSize(0, 0);
			typedArray.recycle();
		}
	}

}
