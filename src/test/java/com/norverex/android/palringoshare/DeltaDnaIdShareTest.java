/*
 * Checks an id exchange over one broadcast action limited to this app's package. An ordered
 * broadcast of the action is a query, answered through its result data. A plain broadcast carrying
 * the id extra stores the value, and later queries answer with it. RequestDeltaDnaId$1 is the
 * final result receiver and passes each answer into the list.
 */
package com.norverex.android.palringoshare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DeltaDNA id shared by ordered broadcast: the manifest's receiver stores and answers it, the request's receiver hands it on. */
@RunWith(RobolectricTestRunner.class)
public class DeltaDnaIdShareTest {

    @Test
    public void aQueryIsAnsweredMinusOneUntilAnIdIsStoredThenWithThatId() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> answers = new ArrayList<>();
        // setPackage keeps the broadcast to this app's own receivers.
        Intent query = new Intent("com.norverex.android.palringoshare.ACTION_GET_ID").setPackage(context.getPackageName());

        // Each send is followed by idling the main looper, so that broadcast and its final
        // receiver finish before the next send; otherwise the store could land after the second
        // query.
        context.sendOrderedBroadcast(query, null, new RequestDeltaDnaId$1(answers::add), null, Activity.RESULT_CANCELED, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        context.sendBroadcast(new Intent(query).putExtra("DELTA_DNA_ID", "dna-42"));
        shadowOf(Looper.getMainLooper()).idle();
        context.sendOrderedBroadcast(query, null, new RequestDeltaDnaId$1(answers::add), null, Activity.RESULT_CANCELED, null, null);
        shadowOf(Looper.getMainLooper()).idle();

        // The first answer comes before any id is stored, the second after.
        assertEquals(Arrays.asList("-1", "dna-42"), answers);
    }
}
