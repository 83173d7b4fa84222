/*
 * Joins Marker and Annotated and adds no members; T is unused here.
 */
package app.reflect;

public interface Declaration<T> extends Marker, Annotated
{

}
