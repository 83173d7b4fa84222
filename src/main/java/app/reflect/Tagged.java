/*
 * Extends Annotated and adds no members of its own.
 */
package app.reflect;

public interface Tagged extends Annotated
{

}
