/*
 * Feeds a ViewPager2 with one ThreatResponseFragment page per threat response in the list given at
 * construction. Each page's fragment receives its own response item plus the shared dialog style
 * through an arguments Bundle. The bundle keys come from decode, which XORs every character of its
 * input with one 16-bit value derived from the keys table.
 */
package com.caldefen.android;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.caldefen.android.internal.vguard.fullscreendialog.models.VKDialogStyle;
import com.caldefen.android.vguard.model.VGThreatResponse;

import java.util.List;

public final class ThreatResponsePagerAdapter extends FragmentStateAdapter {

    List<VGThreatResponse> messageItemArrayList;

    public static final  String VGUARD_THREAT_RESPONSE_ITEM = "";
    VKDialogStyle vkDialogStyle;

    private static long[] keys = new long[]{
            681429907L,
            434091618L,
            772102594L
    };

    /**
     * The list reference and style are stored as given and read again on each page request, so
     * later changes to the list change the page count; createFragment needs a non-null list.
     */
    public ThreatResponsePagerAdapter(FragmentActivity fragmentActivity, List<VGThreatResponse> list,VKDialogStyle vkDialogStyle) {
        super(fragmentActivity);
        messageItemArrayList = list;
        this.vkDialogStyle = vkDialogStyle;
    }

    // Returns total number of pages
    @Override
    public final int getItemCount() {
        // A null list gives a page count computed from keys[0] instead of a list size.
        if(messageItemArrayList !=null){
            return messageItemArrayList.size();
        }else {
            return (int) keys[0]^0x289DCB93;
        }
    }

    @Override
    public final Fragment createFragment(int position) {
        // Returns a new fragment to create a card item view
        Bundle bundle = new Bundle();
        // position must lie in 0..getItemCount()-1, otherwise List.get throws.
        bundle.putParcelable(decode(""), messageItemArrayList.get(position));
        bundle.putParcelable(decode(""),vkDialogStyle);
        Fragment fragment = new ThreatResponseFragment();
        fragment.setArguments(bundle);

        return fragment;
    }
    public static String decode(String enc) {

        StringBuilder sb = new StringBuilder();
        // The start index and the XOR value both derive from keys, so editing that array changes
        // every decoded bundle key.
        for (int i = (int) keys[0] ^ 0x289DCB93; i < enc.length(); i++) {
            // 每个字符与固定的 16 位密钥异或
            int key = (int) keys[1] ^ 0x19DFD4DC;
            sb.append((char) (enc.charAt(i) ^ key));
        }
        return sb.toString();
    }

}
