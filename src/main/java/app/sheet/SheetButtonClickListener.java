/*
 * Forwards each click to SheetPresenter.handleButtonClick, passing the presenter and button stored
 * at construction plus the clicked view, so the presenter, not this listener, decides what the
 * click does.
 */
package app.sheet;

import android.view.View;

import com.lorsatix.dlscore.components.button.DLSButton;

import app.sheet2.DialogListener;

public final class SheetButtonClickListener implements View.OnClickListener {
    public final SheetPresenter host;
    public final DLSButton button;

    public SheetButtonClickListener(SheetPresenter host, DialogListener dialog, DLSButton button) {
        this.host = host;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        SheetPresenter.handleButtonClick(host, null, button, v);
    }
}
