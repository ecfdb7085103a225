/*
 * Pages through the exhibits of one testlet, found from the testlet id in the intent, with no
 * session involved. The action bar title follows the exhibit on screen, and no subtitle is ever
 * set.
 */
package com.bradebex.vcesimulator.activity.exhibit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bradebex.vcesimulator.R;

import unnamed.EntityHolder;

public class TestletExhibitsActivity extends AbstractExhibitsActivity {

    private static final String EXTRA_TESTLET_ID = "testlet_id";

    private EntityHolder exhibits;

    public static void launch(Context context, long testletId) {
        Intent intent = new Intent(context, TestletExhibitsActivity.class);
        intent.putExtra(EXTRA_TESTLET_ID, testletId);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootInsets(findViewById(R.id.container_root));
    }

    @Override
    protected void initialize() {
        long testletId = getIntent().getExtras().getLong(EXTRA_TESTLET_ID);
        // Only the exhibit list is kept; the testlet record it is taken from is not stored.
        exhibits = getDatabaseHelper().getTestletDao().getById(testletId).getTestlet().getExhibits();
    }

    @Override
    protected EntityHolder getExhibits() {
        return exhibits;
    }

    @Override
    protected String getActionBarTitle() {
        // The title follows the current page, so the base class's refresh on each page selection
        // renames the bar; swiping to the second exhibit shows that exhibit's title.
        return exhibits.get(getExhibitsPagerCurrentItem()).getTitle();
    }

    @Override
    protected String getActionBarSubtitle() {
        // Returning null makes the base class skip setSubtitle.
        return null;
    }
}
