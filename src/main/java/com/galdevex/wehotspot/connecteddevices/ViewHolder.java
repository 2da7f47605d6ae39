package com.galdevex.wehotspot.connecteddevices;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a row's child views, stored in the row's tag so recycled rows skip lookups.
 */
class ViewHolder
{
    /**
     * Item main layout
     */
    View itemLayout;
    /**
     * Online/offline status icon
     */
    ImageView statusIcon;
    /**
     * Name text of the item
     */
    TextView nameText;
    
    /**
     * IP text of the item
     */
    TextView ipText;
    
    /**
     * MAC text of the item
     */
    TextView macText;
}
