/*
 * Handles the about dialog's OK button by dismissing the dialog, and reports nothing back to the
 * game.
 */
package com.galmeria.games.fishrescue;

import android.content.DialogInterface;

class AboutOkListener implements DialogInterface.OnClickListener
{
    final AboutGameRunnable owner;
    
    AboutOkListener(AboutGameRunnable parent )
    {
        owner = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
