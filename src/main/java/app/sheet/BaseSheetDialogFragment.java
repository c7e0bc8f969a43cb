/*
 * Makes every subclass's bottom sheet dialog use the bottomSheetTheme style by overriding
 * getTheme.
 */
package app.sheet;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.R;

public abstract class BaseSheetDialogFragment extends BottomSheetDialogFragment {
    @Override
    public int getTheme() {
        return R.style.bottomSheetTheme;
    }
}
