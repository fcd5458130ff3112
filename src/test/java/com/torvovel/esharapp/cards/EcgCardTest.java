/*
 * Builds the ECG card for an item with no recordings and again with two. Each build goes through
 * an anonymous ECGCards subclass whose openAliveCoreCardia override counts calls in a shared
 * counter instead of starting a recording. The empty card must hide the list container and record
 * on cv_ecg_1. The filled card must hide the other container, show a three-column grid of the
 * recordings and record on cv_ecg.
 */
package com.torvovel.esharapp.cards;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.model.CategoryItemName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** The ECG card of the monitoring card pager: the item's recordings in a grid, or the record card. */
@RunWith(RobolectricTestRunner.class)
public class EcgCardTest {

    @Test
    public void cardListsTheRecordingsOrOffersToRecord() {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Shared by both cards, so it reads 1 after the first card's tap and 2 after the second's.
        AtomicInteger recordAsked = new AtomicInteger();
        CategoryItemName ecg = new CategoryItemName();
        ecg.setItemName("ECG");

        View empty = new ECGCards(host, ecg) {
            @Override
            public void openAliveCoreCardia() {
                recordAsked.incrementAndGet();
            }
        }.createEcgCards();
        assertEquals("ECG", ((TextView) empty.findViewById(R.id.tv_item_name)).getText().toString());
        assertEquals(android.graphics.Color.WHITE, ((TextView) empty.findViewById(R.id.tv_item_name)).getCurrentTextColor()); // on the card's black page
        // With no list set on the item, the list container is hidden and only the record card
        // remains.
        assertEquals(View.GONE, empty.findViewById(R.id.rl_list_containor).getVisibility());
        empty.findViewById(R.id.cv_ecg_1).performClick();
        assertEquals(1, recordAsked.get());

        ArrayList<MultiMediaVO> recordings = new ArrayList<>();
        recordings.add(new MultiMediaVO());
        recordings.add(new MultiMediaVO());
        // The same item is reused, now with two empty MultiMediaVO entries, which is enough to
        // switch the card to its list layout.
        ecg.setMultiMediaVOList(recordings);
        View list = new ECGCards(host, ecg) {
            @Override
            public void openAliveCoreCardia() {
                recordAsked.incrementAndGet();
            }
        }.createEcgCards();
        assertEquals(View.GONE, list.findViewById(R.id.rl_list_containor_1).getVisibility());
        RecyclerView grid = list.findViewById(R.id.rvListData);
        // One grid cell per recording: two entries give an item count of 2.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        list.findViewById(R.id.cv_ecg).performClick();
        assertEquals(2, recordAsked.get());
    }
}
