/*
 * Immutable holder for a navigation menu entry's icon resource id, text resource id and content
 * tag, where an icon id of 0 is replaced by a blank shape drawable.
 */
package com.meltarix.pregnancy.models;

import com.meltarix.pregnancy.R;

public class NavMenuItem
{
    private int m_iconId;
    private int m_textId;
    private String m_contentTag;

    public NavMenuItem( final int iconId, final int textId, final String contentTag )
    {
        // Use a blank icon if one is not provided.
        m_iconId = ( iconId == 0 ? R.drawable.shape_nav_menu_no_icon : iconId );
        m_textId = textId;
        m_contentTag = contentTag;
    }

    public int getIconId()
    {
        return m_iconId;
    }

    public int getTextId()
    {
        return m_textId;
    }

    public String getContentTag()
    {
        return m_contentTag;
    }
}
