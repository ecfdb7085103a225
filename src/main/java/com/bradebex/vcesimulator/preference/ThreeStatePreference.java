package com.bradebex.vcesimulator.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.bradebex.vcesimulator.R;

/**
* Implementation of a three-state preference. Has three states. In the state 'color green'
* in the preference stored number 0. In state 'color blue' in the preference stored number 2.
* In the state 'color yellow' (disabled) in the preference is set to number 1.
*/
public class ThreeStatePreference extends Preference {
   /**
    * Updatable option.
    */
   protected int mState;
   private CharSequence mSummaryBlue;
   private CharSequence mSummaryGreen;
   private CharSequence mSummaryYellow;
   /**
    * Tells whether the state of this Preference has been set and persisted
    * at least once.
    */
   private boolean mCheckedSet;

   public ThreeStatePreference(Context context) {
       this(context, null);
   }

   public ThreeStatePreference(Context context, AttributeSet attrs) {
       this(context, attrs, 0);
   }

   public ThreeStatePreference(Context context, AttributeSet attrs, int defStyle) {
       this(context, attrs, defStyle, 0);
   }

   public ThreeStatePreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
       super(context, attrs, defStyle, defStyleRes);
   }
   /**
    * Updates the summary view of the given holder to match the current state.
    */
   protected void syncSummaryView(final PreferenceViewHolder holder) {
       // Looks up the standard summary id; a result that is not a TextView is ignored by the
       // overload below.
       syncSummaryView(holder.findViewById(android.R.id.summary));
   }
   /**
    * Binds the row as a plain preference, then puts the summary of the current state in it.
    */
   @Override
   public void onBindViewHolder(final PreferenceViewHolder holder) {
       super.onBindViewHolder(holder);
       syncSummaryView(holder);
   }
   protected void syncSummaryView(final View view) {
       if (!(view instanceof TextView)) {
           return;
       }
       final TextView summaryView = (TextView) view;
       boolean useDefaultSummary = true;
       // A state-specific summary wins only when non-empty; otherwise the plain summary is used,
       // and if that is empty too the view is hidden with GONE.
       if ((mState == 0) && !TextUtils.isEmpty(mSummaryGreen)) {
           summaryView.setText(mSummaryGreen);
           useDefaultSummary = false;
       } else if ((mState == 1) && !TextUtils.isEmpty(mSummaryYellow)) {
           summaryView.setText(mSummaryYellow);
           useDefaultSummary = false;
       } else if ((mState == 2) && !TextUtils.isEmpty(mSummaryBlue)) {
           summaryView.setText(mSummaryBlue);
           useDefaultSummary = false;
       }
       if (useDefaultSummary) {
           final CharSequence summary = getSummary();
           if (!TextUtils.isEmpty(summary)) {
               summaryView.setText(summary);
               useDefaultSummary = false;
           }
       }
       final int newVisibility = useDefaultSummary ? View.GONE : View.VISIBLE;
       // Visibility is written only when it differs from the current one.
       if (newVisibility != summaryView.getVisibility()) {
           summaryView.setVisibility(newVisibility);
       }
   }



   /**
    * Icons follow the state: 0 green, 1 yellow (off), 2 yellow-green. Any other value leaves the
    * icon unchanged.
    */
   private void updateImageStateView() {
       if(mState == 0)
           setIcon(R.drawable.settings_on_green);
       else if(mState == 1)
           setIcon(R.drawable.settings_off_yellow);
       else if(mState == 2)
           setIcon(R.drawable.settings_pressed_yellow_green);
   }
   /**
    * Returns the current preference status.
    *
     */
   public  int getState() {
       return mState;
   }
   /**
    * Processing click on this preference. Moves the state on to the next
    * one and invokes a callback on listener.
    */
   @Override
   protected void onClick() {
       super.onClick();
       int state = mState;
       // Cycles 0 → 1 → 2 → 0. Any value above 1 wraps to 0 (5 becomes 0); a negative value only
       // increments, so -3 becomes -2.
       if(state + 1 > 2)
           state = 0;
       else
           state++;
       // A listener returning false vetoes the change and the state stays as it was.
       if (callChangeListener(state)) {
           setState(state);
       }
   }
   /**
    * Enables you to obtain the default value and process it appropriately, if
    * it is not explicitly set.
    */
   @Override
   protected Object onGetDefaultValue(TypedArray a, int index) {
       // The XML default is read as an integer, 0 when the attribute is absent.
       return a.getInteger(index, 0);
   }
   /**
    * Restore state, if the state is saved.
    */
   @Override
   protected void onRestoreInstanceState(Parcelable state) {
       // Exact class match, so a subclass of SavedState or any other Parcelable goes straight to
       // the superclass and the state is left as is.
       if ((state == null) || !state.getClass().equals(SavedState.class)) {
           // Didn't save state for us in onSaveInstanceState
           super.onRestoreInstanceState(state);
           return;
       }
       final SavedState myState = (SavedState) state;
       super.onRestoreInstanceState(myState.getSuperState());
       setState(myState.savedState);
   }
   /**
    * To save the state.
    */
   @Override
   protected Parcelable onSaveInstanceState() {
       final Parcelable superState = super.onSaveInstanceState();
       // A persistent preference gets its state back from SharedPreferences through
       // onSetInitialValue, so only the superclass state is kept.
       if (isPersistent()) {
           // No need to save instance state since it's persistent
           return superState;
       }
       final SavedState myState = new SavedState(superState);
       myState.savedState = getState();
       return myState;
   }
   /**
    * Takes value from SharedPreferences as default state of this preference.
    */
   @Override
   protected void onSetInitialValue(Object defaultValue) {
       // With no default the fallback is 0 (green); a persisted value, when present, overrides it.
       // A default that is not an Integer throws ClassCastException at the cast.
       if (defaultValue == null) {
           defaultValue = 0;
       }
       setState(getPersistedInt((Integer) defaultValue));
   }
   /**
    * Mutator. Used for keeping state On to the via constructor value + checking
    * that the new status differs from the already set to to avoid unnecessary
    * querying.
    */
   public void setState(final int state) {
       // Always persist/notify the first time; don't assume the field's
       // default of 0.
       final boolean changed = mState != state;
       if (changed || !mCheckedSet) {
           mState = state;
           mCheckedSet = true;
           persistInt(state);
           // Dependents and the view are notified only on a real change; a first call with the
           // current value persists without notifying.
           if (changed) {
               notifyDependencyChange(shouldDisableDependents());
               notifyChanged();
           }
       }
       // Runs even when nothing changed, so the icon matches the state after a restore or the
       // first setState.
       updateImageStateView();
   }
   /**
    * Mutator. Used to specify blue state mSummary.
    */
   public void setSummaryBlue(final CharSequence summary) {
       mSummaryBlue = summary;
       // Makes the bound view rebind so the new summary is shown.
       notifyChanged();
   }
   /**
    * Mutator. Used to specify green state mSummary.
    */
   public void setSummaryGreen(final CharSequence summary) {
       mSummaryGreen = summary;
       notifyChanged();
   }
   /**
    * Mutator. Used to specify yellow state mSummary.
    */
   public void setSummaryYellow(final CharSequence summary) {
       mSummaryYellow = summary;
       notifyChanged();
   }
   /**
    * Container for saving the state.
    */
   static class SavedState extends BaseSavedState {
       public SavedState(final Parcel source) {
           // Fields are read in the order writeToParcel writes them: superclass data first, then
           // the state int.
           super(source);
           savedState = source.readInt();
       }
       public SavedState(final Parcelable superState) {
           super(superState);
       }
       int savedState;
       public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

           @Override
           public SavedState createFromParcel(final Parcel in) {
               return new SavedState(in);
           }

           @Override
           public SavedState[] newArray(final int size) {
               return new SavedState[size];
           }
       };
       @Override
       public void writeToParcel(final Parcel dest, final int flags) {
           super.writeToParcel(dest, flags);
           dest.writeInt(savedState);
       }

   }
}
