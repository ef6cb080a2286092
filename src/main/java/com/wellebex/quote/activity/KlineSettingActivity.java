package com.wellebex.quote.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wellebex.hs_quote.R;
import com.wellebex.quote.view.KlineIndex;
import com.wellebex.winner.business.base.AbstractBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * K-line settings: lists the indicators; choosing one opens KLineSinggleActivity with its name
 * under "klLine_singgle_name" to edit that indicator's parameters.
 */
public class KlineSettingActivity extends AbstractBaseActivity {

    @Override
    protected CharSequence getCustomeTitle() {
        return getString(R.string.kline_setting_title);
    }

    @Override
    protected void onWellebexInitPage() {
        setContentView(R.layout.kline_setting_activity);
        final List<String> names = new ArrayList<String>();
        for (KlineIndex index : KlineIndex.values()) {
            if (index != KlineIndex.eVolume) {
                names.add(index.getName());
            }
        }
        ListView listView = (ListView) findViewById(R.id.kline_setting_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(KlineSettingActivity.this, KLineSinggleActivity.class);
                intent.putExtra("klLine_singgle_name", names.get(position));
                startActivity(intent);
            }
        });
    }
}
