/*
 * Single callback asking an implementer to refresh its pager content.
 */
package com.meltarix.pregnancy.interfaces;

public interface ViewPagerRefreshInterface
{
    public void refresh();
}
