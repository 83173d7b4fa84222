/*
 * Four visibility levels; ordinals follow declaration order, starting with PUBLIC at 0.
 */
package app.reflect;

public enum Visibility
{
	PUBLIC,
	PROTECTED,
	INTERNAL,
	PRIVATE
}
