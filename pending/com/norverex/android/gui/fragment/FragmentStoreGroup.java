/*
 * Builds the store's group page, a layout with two product cells, premium group and bots. Each
 * cell gets a title, one description row added by addDescriptionToCell, an image and a background
 * read from the theme. Tapping premium group opens the product detail screen with the fixed
 * arguments 1 and 1. Tapping bots opens the product list filtered to the BOT type.
 */
package com.norverex.android.gui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.norverex.android.R;
import com.norverex.android.android.widget.ListImage;
import com.norverex.android.gui.ThemeManager;
import com.norverex.android.gui.activity.store.ActivityStoreProductDetail;
import com.norverex.android.gui.activity.store.ActivityStoreProductList;
import com.norverex.core.model.store.ProductType;

public class FragmentStoreGroup extends SherlockFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content is wrapped in a new RelativeLayout, which is the returned root; the
        // container argument is not used.
        RelativeLayout mainView = new RelativeLayout(getActivity());
        
        // With a non-null root, inflate attaches the layout's children to mainView, so
        // findViewById below searches them.
        inflater.inflate(R.layout.fragment_store_group, mainView);

        
        LinearLayout premiumGroupCell = (LinearLayout) mainView.findViewById(R.id.premium_group_item);
        TextView premiumTitle = (TextView) premiumGroupCell.findViewById(R.id.text_product_group);
        premiumTitle.setText(R.string.premium_group);
        LinearLayout premiumDesc = (LinearLayout) premiumGroupCell.findViewById(R.id.linearLayout_products);
        addDescriptionToCell(premiumDesc, R.string.premium_group_explanation, inflater);        
        ListImage premiumImage = (ListImage) premiumGroupCell.findViewById(R.id.list_image);
        premiumImage.setImage(R.drawable.store_premium_group);
        premiumImage.setBackgroundColor(ThemeManager.getThemeAttr(R.attr.listAvatarBackgroundColor, getActivity()));
        
        premiumGroupCell.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                ActivityStoreProductDetail.startActivity(getActivity(), 1, 1);
            }
        });
        
        LinearLayout botsCell = (LinearLayout) mainView.findViewById(R.id.bots_item);
        TextView botsTitle = (TextView) botsCell.findViewById(R.id.text_product_group);
        botsTitle.setText(R.string.bots);
        LinearLayout botsDesc = (LinearLayout) botsCell.findViewById(R.id.linearLayout_products);
        addDescriptionToCell(botsDesc, R.string.bots_explanation, inflater);
        ListImage botsImage = (ListImage) botsCell.findViewById(R.id.list_image);
        botsImage.setImage(R.drawable.store_bots);
        botsImage.setBackgroundColor(ThemeManager.getThemeAttr(R.attr.listAvatarBackgroundColor, getActivity()));
        
        botsCell.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                ActivityStoreProductList.startActivity(getActivity(), ProductType.BOT);
            }
        });        
        
        return mainView;
    }
    
    private void addDescriptionToCell(ViewGroup v, int stringId, LayoutInflater inflater) {
        // With a non-null root, inflate attaches the row to v and returns v itself, not the new
        // row. So row is the container, and findViewById returns its first text_name, which is the
        // new row's only while the container holds no earlier one.
        LinearLayout row = (LinearLayout)inflater.inflate(R.layout.store_purchase_history_item_part, v);
        TextView nameText = (TextView) row.findViewById(R.id.text_name);
        nameText.setText(stringId);        
    }
}
