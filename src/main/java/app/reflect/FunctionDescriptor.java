/*
 * Exposes function modifiers on top of Provider and FunctionBase, redeclaring isSuspend.
 */
package app.reflect;

import app.function.FunctionBase;

public interface FunctionDescriptor<R> extends Provider<R>, FunctionBase<R>
{
	boolean isExternal();

	boolean isInfix();

	boolean isInline();

	boolean isOperator();

	@Override
	boolean isSuspend();
}
