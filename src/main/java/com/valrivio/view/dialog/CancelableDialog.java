package com.valrivio.view.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * A Dialog Fragment that correctly sets the Retain Instance flag which allows
 * it to survive orientation changes without being dismissed; this may or may
 * not be a good idea, depending on what it's being used for... nevertheless,
 * here you go. This also provide easy access to displaying it using the Support
 * Library's Fragment Manager.
 */
public abstract class CancelableDialog extends DialogFragment {

    /**
     * Use the same method signature from the Support Library, it uses a
     * different type and does repeating functionality of requiring a Tag.
     *
     * @param fragmentManager The Fragment Manager used to set the Dialog
     *                        Fragment's visibility, adding it to the view, etc.
     * @param tag             The tag to set for the Dialog Fragment.
     * @see DialogFragment
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Both inherited show overloads throw, so the tag always comes from getDialogTag() and
        // matches what hide and getDisplayedDialogInstance look up.
        throw new UnsupportedOperationException("Use show(FragmentManager) method instead.");
    }

    /**
     * Use the show method that accets a Fragment Manager as it uses a
     * different type and does repeating functionality of requiring a
     * Transaction matching the DialogFragment.show(FragmentManager, Tag)
     * method.
     *
     * @param transaction The Transaction to be used for the Dialog Fragment
     *                    visibility and committing it to the view.
     * @param tag         The tag to set for the Dialog Fragment.
     * @return Same as the Support Library's DialogFragment.show(FragmentManager, Tag)
     * @see DialogFragment
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Blocked for the same reason: a caller-chosen tag could differ from getDialogTag().
        throw new UnsupportedOperationException("Use show(FragmentManager) method instead.");
    }

    /**
     * The method to call when you are trying to show the Dialog Fragment
     * using Support Library Fragments.
     *
     * @param fragmentManager The Fragment Manager used to set the Dialog
     *                        Fragment's visibility, adding it to the view, etc.
     * @see #show(FragmentManager, String)
     */
    public void show(FragmentManager fragmentManager) {
        // This must call super: this class's own show(FragmentManager, String) throws.
        super.show(fragmentManager, getDialogTag());
    }

    /**
     * Gets a Dialog Fragment using the specified Fragment Manager attempting to
     * match the found Fragment with a specific tag.
     *
     * @param fragmentManager The Fragment Manager to use, looks inside the
     *                        view from here.
     * @param tag             The tag to match the Fragment with.
     * @return The found Dialog Fragment instance, or null if not found.
     */
    protected static DialogFragment getDisplayedDialogInstance(FragmentManager fragmentManager, String tag) {
        // A null lookup result passes the cast as null; a fragment under this tag of another type
        // throws ClassCastException.
        return ((DialogFragment) fragmentManager.findFragmentByTag(tag));
    }

    /**
     * Using the specified Fragment Manager, attempt to hide a Dialog Fragment
     * compatibly with the Support Library's version of the Fragment Manager.
     *
     * @param fragmentManager The Fragment Manager to use, looks inside the
     *                        view from here.
     * @param tag             The tag to match the Fragment with.
     */
    protected static void hide(FragmentManager fragmentManager, String tag) {
        // If nothing is shown under the tag, this does nothing.
        final DialogFragment displayedDialogInstance = getDisplayedDialogInstance(fragmentManager, tag);
        //If the Dialog Fragment is not null (a match did occur) then dismiss
        //it from the view.
        if (displayedDialogInstance != null) {
            displayedDialogInstance.dismiss();
        }
    }

    /**
     * Must return the same value on every call, since it is the tag used to show the dialog and to
     * find it again.
     */
    protected abstract String getDialogTag();

    /**
     * Sets the Retain Instance flag at creation, as it doesn't require any
     * Views to be setup yet.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance across configuration changes; onDestroyView relies on this flag.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        // With a retained instance the dialog is torn down with the view. Clearing its dismiss
        // listener first keeps that teardown from being reported as a dismissal.
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            dialog.setOnDismissListener(null);
        }

        super.onDestroyView();
    }
}
