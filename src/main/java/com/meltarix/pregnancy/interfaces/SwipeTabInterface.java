/*
 * Marker interface with no methods; implementers gain only the type.
 */
package com.meltarix.pregnancy.interfaces;

public interface SwipeTabInterface
{
}
