/*
 * Adapts an Action to a click listener, so every click runs the wrapped action whatever view was
 * clicked.
 */
package app.beltavia.menu;

import android.view.View;

import app.func.Action;

public final class CallClickListener implements View.OnClickListener
{
    public final Action action;

    public CallClickListener(Action action)
    {
        this.action = action;
    }

    @Override
    public final void onClick(View view)
    {
        this.action.call();
    }

}
