/*
 * A Provider of V with no added members; Property extends it.
 */
package app.reflect;

public interface Holder<V> extends Provider<V>
{

}
