/*
 * Builds the store's personal page with three product cells: credits, premium account and message
 * packs. Each cell gets a title, one description row from addDescriptionToCell, an image and a
 * background read from the theme. Tapping a cell routes to its store screen. Credits opens the
 * credit purchase screen, premium account opens product detail with the fixed arguments 2 and 3,
 * and message packs opens the product list filtered to MESSAGE_PACK.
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
import com.norverex.android.gui.activity.store.ActivityStoreCreditPurchase;
import com.norverex.android.gui.activity.store.ActivityStoreProductDetail;
import com.norverex.android.gui.activity.store.ActivityStoreProductList;
import com.norverex.core.model.store.ProductType;

public class FragmentStorePersonal extends SherlockFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned root is this new RelativeLayout; the container argument is not used.
        RelativeLayout mainView = new RelativeLayout(getActivity());
        
        // With a non-null root, inflate attaches the layout's children to mainView, so
        // findViewById below can find the three cells.
        inflater.inflate(R.layout.fragment_store_personal, mainView);

        
        LinearLayout creditsCell = (LinearLayout) mainView.findViewById(R.id.credits_item);
        TextView creditsTitle = (TextView) creditsCell.findViewById(R.id.text_product_group);
        creditsTitle.setText(R.string.norverex_credits);
        LinearLayout creditsDesc = (LinearLayout) creditsCell.findViewById(R.id.linearLayout_products);
        addDescriptionToCell(creditsDesc, R.string.norverex_credits_explanation, inflater);
        ListImage creditsImage = (ListImage) creditsCell.findViewById(R.id.list_image);
        creditsImage.setImage(R.drawable.store_credits);
        creditsImage.setBackgroundColor(ThemeManager.getThemeAttr(R.attr.listAvatarBackgroundColor, getActivity()));
        
        creditsCell.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Only the activity is passed; the purchase screen receives no product or type.
                ActivityStoreCreditPurchase.startActivity(getActivity());
            }
        });
        
        LinearLayout accountCell = (LinearLayout) mainView.findViewById(R.id.premium_account_item);
        TextView accountTitle = (TextView) accountCell.findViewById(R.id.text_product_group);
        accountTitle.setText(R.string.premium_account);
        LinearLayout accountDesc = (LinearLayout) accountCell.findViewById(R.id.linearLayout_products);
        addDescriptionToCell(accountDesc, R.string.premium_account_explanation, inflater);        
        ListImage accountImage = (ListImage) accountCell.findViewById(R.id.list_image);
        accountImage.setImage(R.drawable.store_premium_account);
        accountImage.setBackgroundColor(ThemeManager.getThemeAttr(R.attr.listAvatarBackgroundColor, getActivity()));
        
        accountCell.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // The two fixed integers are passed unchanged to the detail screen.
                ActivityStoreProductDetail.startActivity(getActivity(), 2, 3);
            }
        });
        
        LinearLayout msgPackCell = (LinearLayout) mainView.findViewById(R.id.message_pack_item);
        TextView msgPackTitle = (TextView) msgPackCell.findViewById(R.id.text_product_group);
        msgPackTitle.setText(R.string.message_packs);
        LinearLayout msgPackDesc = (LinearLayout) msgPackCell.findViewById(R.id.linearLayout_products);
        addDescriptionToCell(msgPackDesc, R.string.message_packs_explanation, inflater);
        ListImage msgPackImage = (ListImage) msgPackCell.findViewById(R.id.list_image);
        msgPackImage.setImage(R.drawable.store_message_packs);
        msgPackImage.setBackgroundColor(ThemeManager.getThemeAttr(R.attr.listAvatarBackgroundColor, getActivity()));
        
        msgPackCell.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // The list screen is opened for the MESSAGE_PACK product type.
                ActivityStoreProductList.startActivity(getActivity(), ProductType.MESSAGE_PACK);
            }
        });              
        
        
        return mainView;
    }
    
    private void addDescriptionToCell(ViewGroup v, int stringId, LayoutInflater inflater) {
        // Inflating into v attaches the row and returns v, not the row. So findViewById finds the
        // new text_name only while the container holds no earlier row with that id, and calling
        // this twice on one cell would relabel the first row.
        LinearLayout row = (LinearLayout)inflater.inflate(R.layout.store_purchase_history_item_part, v);
        TextView nameText = (TextView) row.findViewById(R.id.text_name);
        nameText.setText(stringId);        
    }    
}
