/*
 * Renders each second-level category as a list row with a selection marker, the name and a hit
 * count over alternating backgrounds. getView reuses a recycled row when one is given and resets
 * every view state on each call, so nothing from the previous item survives reuse.
 */
package com.valvilio.recipe.android.io.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.model.util.OisCategoryClass;

import java.util.List;

/**
 * カテゴリリストのlv2用アダプター
 */
public class CategoryListLv2Adapter extends ArrayAdapter<OisCategoryClass> {

    private final LayoutInflater inflater;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param items   リストデータ
     */
    public CategoryListLv2Adapter(final Context context, final List<OisCategoryClass> items) {

        // Resource id 0 is passed because getView inflates list_category_lv2_item itself.
        super(context, 0, items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final OisCategoryClass item = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_category_lv2_item, null);
        }

        if (item.getSelect()) {
            convertView.findViewById(R.id.select_category).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the marker's width so names stay aligned across selected and
            // unselected rows.
            convertView.findViewById(R.id.select_category).setVisibility(View.INVISIBLE);
        }

        // The hit line below reads "7 hit" for a hit of 7 and falls back to "0 hit" when the hit
        // is null.
        final TextView categoryText = (TextView) convertView.findViewById(R.id.CategoryName);
        categoryText.setText(item.getName());

        // Hit数設定
        if(item.getHit() != null){
            ((TextView) convertView.findViewById(R.id.hit)).setText(item.getHit() + " hit");
        }else{
            ((TextView) convertView.findViewById(R.id.hit)).setText("0 hit");
        }

        // 奇数行、偶数行で色を設定
        if(position % 2 != 0){
            // By the parity test, row 0 takes the second selector and row 1 the first, alternating
            // from there.
            convertView.setBackgroundResource(R.drawable.search_list_first_selector);
        }else{
            convertView.setBackgroundResource(R.drawable.search_list_second_selector);
        }

        return convertView;
    }

}
