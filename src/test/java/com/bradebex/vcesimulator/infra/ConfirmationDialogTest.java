/*
 * Robolectric tests that show a ConfirmationDialog on a themed AppCompat activity and press one of
 * its buttons. A Receiver registered on EventBus collects each ConfirmationResult. After the click
 * and an idle, the tests check the request code, the result and the parameters that came back. The
 * receiver is registered in setUp after the activity is up and removed in tearDown.
 */
package com.bradebex.vcesimulator.infra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bradebex.vcesimulator.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfirmationDialog;
import unnamed.ConfirmationResult;
import unnamed.EventBus;
import unnamed.Subscribe;

/**
 * A ConfirmationDialog's answer comes back over the bus as a ConfirmationResult.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfirmationDialogTest {

    /**
     * Subscriber that records each result in arrival order, so a test can count deliveries as well
     * as read them.
     */
    public static class Receiver {
        final List<ConfirmationResult> results = new ArrayList<>();

        @Subscribe
        public void onConfirmationDialogResultReceived(ConfirmationResult result) {
            results.add(result);
        }
    }

    private final Receiver receiver = new Receiver();
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so the AppCompat activity is created with the app theme.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        EventBus.register(receiver);
    }

    @After
    public void tearDown() {
        EventBus.unregister(receiver);
    }

    private AlertDialog show(ConfirmationDialog dialog) {
        dialog.show(activity.getSupportFragmentManager(), null);
        // Idling runs the fragment transaction, so getDialog returns the built dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) dialog.getDialog();
    }

    @Test
    public void positiveAnswerCarriesRequestCodeAndParameters() {
        Bundle parameters = new Bundle();
        parameters.putLong("examId", 42L);
        // Request code 8 and a bundle holding examId 42 should come back unchanged with a YES
        // result.
        AlertDialog dialog = show(ConfirmationDialog.newInstance(8, ConfirmationDialog.ButtonSet.YES_NO,
                R.string.dialog_category_create_title, R.string.dialog_category_rename_title, parameters));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one result shows a single click delivers a single event.
        assertEquals(1, receiver.results.size());
        ConfirmationResult result = receiver.results.get(0);
        assertEquals(8, result.getRequestCode());
        assertEquals(ConfirmationDialog.DialogResult.YES, result.getResult());
        // The parameters are present here because a bundle was passed in.
        assertEquals(42L, result.getParameters().get().getLong("examId"));
    }

    /** The time-up dialog of a non-training exam: its one button must answer as a cancel. */
    @Test
    public void finishOnlyDialogAnswersCancel() {
        // No parameters are given, so the result's parameters come back absent.
        AlertDialog dialog = show(ConfirmationDialog.newInstanceWithText(12, ConfirmationDialog.ButtonSet.FINISH,
                "", "time is over", null));

        // The FINISH set hides the positive button, leaving the negative one as the way to answer.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, receiver.results.size());
        assertEquals(12, receiver.results.get(0).getRequestCode());
        assertEquals(ConfirmationDialog.DialogResult.CANCEL, receiver.results.get(0).getResult());
        assertFalse(receiver.results.get(0).getParameters().isPresent());
    }
}
