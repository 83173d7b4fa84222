/*
 * A Holder and Accessor of V that also returns the value through get.
 */
package app.reflect;

import app.accessor.Accessor;

public interface Property<V> extends Holder<V>, Accessor<V>
{
	V get();
}
