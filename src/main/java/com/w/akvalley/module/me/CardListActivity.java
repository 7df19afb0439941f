/*
 * Shows the cards passed in the "cardModels" intent extra in a ListView backed by CardLVAdapter.
 * BuyMemberCardActivity opens it with that extra when the card type row is tapped.
 */
package com.w.akvalley.module.me;

import android.view.View;
import android.widget.ListView;

import com.w.akvalley.R;
import com.w.akvalley.base.BaseActivity;
import com.w.akvalley.model.CardModel;
import com.w.akvalley.module.dynamic.apapter.CardLVAdapter;

import java.util.List;

public class CardListActivity extends BaseActivity {

    private ListView cardLV;
    private CardLVAdapter cardLVAdapter;
    private List<CardModel> cardModels;

    @Override
    protected void loadXML() {
        setContentView(R.layout.activity_card_list);
    }

    @Override
    protected void initSelfView() {
        cardLV = (ListView) findViewById(R.id.cardLV);
    }

    @Override
    protected void doSelf() {
        // This is an unchecked cast of the ArrayList sent by BuyMemberCardActivity; without the
        // extra, the adapter receives null.
        cardModels = (List<CardModel>) getIntent().getSerializableExtra("cardModels");
        // The adapter is created once; if doSelf runs again, the same adapter gets the new items
        // and a refresh instead of being replaced.
        if (cardLVAdapter == null) {
            cardLVAdapter = new CardLVAdapter(this, cardModels);
            cardLV.setAdapter(cardLVAdapter);
        } else {
            cardLVAdapter.setItems(cardModels);
            cardLVAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClickEvent(View v) {

    }
}
