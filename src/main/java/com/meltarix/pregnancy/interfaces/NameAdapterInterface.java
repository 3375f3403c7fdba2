/*
 * Callback that receives a view whose item should be refreshed.
 */
package com.meltarix.pregnancy.interfaces;

import android.view.View;

public interface NameAdapterInterface
{
    void updateItem(View v);
}
